// Stand-in for Android-WheelView (com.contrarywind.view, used by Android-PickerView): a vertical text wheel dragged by touch.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private int currentItem;
    private String label = "";
    private boolean centerLabel = true;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private int dividerColor = 0xFFD5D5D5;
    private float lineSpacingMultiplier = 1.6f;
    private int textXOffset;
    private float dragOffset;
    private float lastY;
    private int downItem;
    private OnItemSelectedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18);
    }

    /**
     * Items come as a plain list of strings, where the library's WheelView takes a WheelAdapter
     * through setAdapter; the current index is clamped to fit the new list.
     */
    public void setItems(List<String> items) {
        this.items = items;
        setCurrentItem(currentItem);
    }

    public String getItem(int index) {
        return items.get(index);
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = Math.max(0, Math.min(items.size() - 1, currentItem));
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    public void isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
    }

    public void setTextSize(float sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setTextXOffset(int offset) {
        textXOffset = offset;
    }

    private float itemHeight() {
        return paint.getTextSize() * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float cy = getHeight() / 2f;
        float x = getWidth() / 2f + textXOffset;
        float baseline = (paint.descent() + paint.ascent()) / 2;
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= items.size()) continue;
            paint.setColor(i == 0 ? textColorCenter : textColorOut);
            canvas.drawText(centerLabel ? items.get(index) : items.get(index) + label, x, cy + i * h + dragOffset - baseline, paint);
        }
        paint.setColor(dividerColor);
        canvas.drawLine(0, cy - h / 2, getWidth(), cy - h / 2, paint);
        canvas.drawLine(0, cy + h / 2, getWidth(), cy + h / 2, paint);
        if (centerLabel && !items.isEmpty()) {
            paint.setColor(textColorCenter);
            canvas.drawText(label, x + (paint.measureText(items.get(currentItem)) + paint.measureText(label)) / 2, cy - baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float h = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                downItem = currentItem;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                while (dragOffset > h / 2 && currentItem > 0) {
                    currentItem--;
                    dragOffset -= h;
                }
                while (dragOffset < -h / 2 && currentItem < items.size() - 1) {
                    currentItem++;
                    dragOffset += h;
                }
                dragOffset = Math.max(-h / 2, Math.min(h / 2, dragOffset));
                break;
            default:
                // Release or cancel drops the partial drag at once and reports the new index
                // straight away; the library's wheel keeps scrolling after a fling and snaps to an
                // item with an animation before it reports the selection.
                dragOffset = 0;
                if (currentItem != downItem && listener != null) listener.onItemSelected(currentItem);
        }
        invalidate();
        return true;
    }
}

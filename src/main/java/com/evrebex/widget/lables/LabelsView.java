/*
 * Builds one TextView per data item, styled in code with a rounded background and a text colour
 * that follow the selected state, and keeps the data in labelDatas at the same index as its child
 * view. Selection lives only in each view's selected flag, and getSelectLabelDatas reads it back
 * by index. onMeasure and onLayout each walk the children in order and start a new row when the
 * next label would pass the right padding edge.
 */
package com.evrebex.widget.lables;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels laid out in rows that wrap. With a select listener set, a tap selects or unselects a
 * label (several may be selected).
 */
public class LabelsView extends ViewGroup {
    /**
     * 8 dp in pixels, used both between labels in a row and between rows.
     */
    private final int space;
    /**
     * Index i holds the data of child i, and getSelectLabelDatas depends on this, so children must
     * come only from setLabels.
     */
    private final List<Object> labelDatas = new ArrayList<>();
    private OnLabelSelectChangeListener onLabelSelectChangeListener;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        space = dp(8);
    }

    public void setLabels(List<String> labels) {
        setLabels(labels, new LabelTextProvider<String>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, String data) {
                return data;
            }
        });
    }

    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        // Views and data are cleared together to keep their indexes aligned; a null list leaves
        // the view empty.
        removeAllViews();
        labelDatas.clear();
        if (labels == null) {
            return;
        }
        for (int i = 0; i < labels.size(); i++) {
            final TextView label = newLabel();
            final int position = i;
            final T data = labels.get(i);
            label.setText(provider.getLabelText(label, i, data));
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap changes nothing; setSelects can still select
                    // from code.
                    if (onLabelSelectChangeListener != null) {
                        label.setSelected(!label.isSelected());
                        onLabelSelectChangeListener.onLabelSelectChange(label, data, label.isSelected(), position);
                    }
                }
            });
            labelDatas.add(data);
            addView(label);
        }
    }

    /**
     * Selects the labels at these positions and unselects the others.
     */
    public void setSelects(List<Integer> positions) {
        // Positions with no label are ignored: with five labels, [1, 7] selects label 1 and clears
        // the rest.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(positions.contains(i));
        }
    }

    /**
     * The data of the selected labels, in label order.
     */
    public List<Object> getSelectLabelDatas() {
        ArrayList<Object> selects = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                selects.add(labelDatas.get(i));
            }
        }
        return selects;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        this.onLabelSelectChangeListener = listener;
    }

    private TextView newLabel() {
        TextView label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setPadding(dp(10), dp(4), dp(10), dp(4));
        // The selected state is listed first because a state list uses its first match, and the
        // empty set matches every state.
        label.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xFFFFFFFF, 0xFF8D8F99}));
        StateListDrawable bg = new StateListDrawable();
        // Same ordering rule as for the text colour.
        bg.addState(new int[]{android.R.attr.state_selected}, round(0xFFCEA665));
        bg.addState(new int[]{}, round(0xFFF5F6FA));
        label.setBackground(bg);
        return label;
    }

    private GradientDrawable round(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setColor(color);
        d.setCornerRadius(dp(12));
        return d;
    }

    private int dp(float v) {
        // The result is truncated: at density 2.75, 8 dp is 22 px and 10 dp is 27 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With no width limit, every label stays on one row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            // A label that opens a row is kept even if it is wider than maxWidth, so no row is
            // empty.
            if (lineWidth > 0 && !unbounded && lineWidth + space + cw > maxWidth) {
                height += lineHeight + space;
                lineWidth = 0;
                lineHeight = 0;
            }
            // The gap goes only between labels: widths 40 and 50 with an 8 px gap make a 98 px
            // row, and a third 30 px label fits only if maxWidth is at least 136.
            lineWidth += (lineWidth > 0 ? space : 0) + cw;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last row adds no gap below it; with no labels, only the padding remains.
        height += lineHeight;
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            // Same wrap test as onMeasure, applied to the x position; the first label of a row
            // never wraps.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + space;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + space;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    /**
     * The provider also receives the TextView, so it can style the label as well as return its
     * text.
     */
    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }
}

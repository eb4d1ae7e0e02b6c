/*
 * Does the same gesture bookkeeping as the horizontal spring view, but along y, and counts a drag
 * only when the view can scroll in the finger's direction; a drag that starts at an end, or on
 * content shorter than the view, produces no change(true). The pull in onTouchEvent runs only
 * during such a drag, so it appears when a drag reaches an end after starting away from it.
 */
package com.evrebex.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * Vertical scroll view whose content follows the finger past either end at half speed and
 * springs back on release. The listener hears change(true) when a vertical drag starts that this
 * view can scroll (parents should then leave the touch to it) and change(false) when the finger
 * lifts.
 */
public class SpringingReboundScrollView extends ScrollView {
    private OnChangeFocusListener onChangeFocusListener;
    private final int touchSlop;
    /**
     * lastY is set after super.dispatchTouchEvent, so onTouchEvent reads the previous event's y.
     */
    private float downX, downY, lastY;
    private boolean dragging;

    public SpringingReboundScrollView(Context context) {
        this(context, null);
    }

    public SpringingReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setOnChangeFocusListener(OnChangeFocusListener onChangeFocusListener) {
        this.onChangeFocusListener = onChangeFocusListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger has moved down, which scrolls toward the top, so it is
                // checked against direction -1.
                float dy = ev.getY() - downY;
                // A drag this view cannot scroll (content shorter than the view, or already at
                // that end) stays with the parents.
                if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)
                        && canScrollVertically(dy > 0 ? -1 : 1)) {
                    // Example with a slop of 16: 40 px down and 10 px across in a list scrolled
                    // partway starts a drag; the same move at the very top does not.
                    dragging = true;
                    change(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    change(false);
                }
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        lastY = ev.getY();
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        // Without an active drag, every move goes straight to the normal scroll handling.
        if (content != null && dragging) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    float t = content.getTranslationY();
                    // Half the finger's travel since the last event: 30 px down adds 15 px of
                    // pull.
                    float next = t + (ev.getY() - lastY) / 2;
                    // Positive translation is a pull down past the top; the clamp stops at zero
                    // instead of crossing into a pull past the bottom.
                    if (t > 0 || (t == 0 && next > 0 && !canScrollVertically(-1))) {
                        content.setTranslationY(Math.max(0, next));
                        return true;
                    }
                    if (t < 0 || (t == 0 && next < 0 && !canScrollVertically(1))) {
                        content.setTranslationY(Math.min(0, next));
                        return true;
                    }
                    break;
            }
        }
        // This check sits outside the dragging test because dispatchTouchEvent clears dragging on
        // up and cancel before this method runs.
        if (content != null && (ev.getActionMasked() == MotionEvent.ACTION_UP
                || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) && content.getTranslationY() != 0) {
            content.animate().translationY(0).setDuration(300).start();
        }
        return super.onTouchEvent(ev);
    }

    private void change(boolean isScroll) {
        if (onChangeFocusListener != null) {
            onChangeFocusListener.change(isScroll);
        }
    }

    public interface OnChangeFocusListener {
        void change(boolean isScroll);
    }
}

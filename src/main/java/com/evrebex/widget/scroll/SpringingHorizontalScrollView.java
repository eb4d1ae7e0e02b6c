/*
 * Splits each gesture between two steps. dispatchTouchEvent notes the down point, decides when a
 * mostly sideways drag has begun and records the last x. onTouchEvent then turns movement at an
 * end into a translation of the single content child instead of a scroll. Moves that are not a
 * pull go on to the normal scroll handling, as do up and cancel events. The built-in overscroll
 * glow is off, so only the pull shows.
 */
package com.evrebex.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view whose content follows the finger past either end at half speed and
 * springs back on release. The listener hears change(true) when a sideways drag starts (parents
 * should then leave the touch to it) and change(false) when the finger lifts.
 */
public class SpringingHorizontalScrollView extends HorizontalScrollView {
    private OnChangeFocusListener onChangeFocusListener;
    /**
     * Platform touch slop in pixels: the distance a finger must travel before a move counts as a
     * drag.
     */
    private final int touchSlop;
    /**
     * lastX is set after super.dispatchTouchEvent, so onTouchEvent reads the x of the previous
     * event.
     */
    private float downX, downY, lastX;
    /**
     * Keeps change(true) and change(false) paired, with at most one of each per gesture.
     */
    private boolean dragging;

    public SpringingHorizontalScrollView(Context context) {
        this(context, null);
    }

    public SpringingHorizontalScrollView(Context context, AttributeSet attrs) {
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
                lastX = downX;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Example with a slop of 16: 20 px across and 5 px down starts a drag; 20 px
                // across and 25 px down does not.
                if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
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
        lastX = ev.getX();
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (content != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    float t = content.getTranslationX();
                    // Half the finger's travel since the last event: a 30 px move adds 15 px of
                    // pull.
                    float next = t + (ev.getX() - lastX) / 2;
                    // At the left end a pull to the right moves the content; at the right end a
                    // pull to the left does.
                    if (t > 0 || (t == 0 && next > 0 && !canScrollHorizontally(-1))) {
                        // Clamping at zero ends the pull when the finger comes back, without
                        // crossing into a pull at the other end; returning true keeps the scroll
                        // view from scrolling meanwhile.
                        content.setTranslationX(Math.max(0, next));
                        return true;
                    }
                    if (t < 0 || (t == 0 && next < 0 && !canScrollHorizontally(1))) {
                        content.setTranslationX(Math.min(0, next));
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The content animates back over 300 ms, and the event still reaches super so
                    // the scroll view can end its gesture.
                    if (content.getTranslationX() != 0) {
                        content.animate().translationX(0).setDuration(300).start();
                    }
                    break;
            }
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

/*
 * Watches each touch gesture before the pager handles it, so a listener learns when a mostly
 * horizontal drag begins and when it ends, while every event still reaches ViewPager unchanged.
 * dispatchTouchEvent records the down point and resets the shared dragging flag. It sets the flag
 * once movement passes the touch slop and is wider than it is tall, then clears it on up or
 * cancel. It calls change(true) and change(false) at most once each per gesture. The listener is
 * optional and can be set or replaced at any time.
 */
package com.evrebex.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * Pager nested in scrolling parents. The listener hears change(true) when a sideways drag starts
 * (parents should then leave the touch to the pager) and change(false) when the finger lifts.
 */
public class ChildViewPager extends ViewPager {
    private OnChangeFocusListener onChangeFocusListener;
    /**
     * Distance in pixels a finger must travel before a move counts as a drag, taken from the
     * device's scaled touch slop.
     */
    private final int touchSlop;
    private float downX, downY;
    private boolean dragging;

    public ChildViewPager(@NonNull Context context) {
        this(context, null);
    }

    public ChildViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // The drag starts only once per gesture. With a slop of 16, a move 20 px sideways
                // and 5 px down starts it, but a move 20 px sideways and 25 px down does not.
                if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    change(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that reported change(true) reports change(false), so a tap or a
                // vertical drag reports nothing.
                if (dragging) {
                    dragging = false;
                    change(false);
                }
                break;
        }
        // The pager receives every event whatever the listener does, so paging itself is
        // unaffected.
        return super.dispatchTouchEvent(ev);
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

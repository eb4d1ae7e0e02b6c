/*
 * Lets swipe paging be switched off at run time: while canScroll is false, both touch hooks return
 * false without calling ViewPager. The pager then neither intercepts a drag from its children nor
 * handles touches itself. Page changes made in code do not go through these hooks.
 */
package com.evrebex.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * Pager that can be kept from paging by swipes; setCurrentItem still works.
 */
public class NoScrollViewPager extends ViewPager {
    private boolean canScroll = true;

    public NoScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }
}

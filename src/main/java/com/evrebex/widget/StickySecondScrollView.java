/*
 * A RelativeLayout that records where each touch goes down and moves, logs those coordinates
 * through ByL, and consumes every touch event that reaches it. Both touch handlers write the same
 * four coordinate fields, so a DOWN seen in either one sets the origin that later MOVE logging
 * measures against. Interception is left to the parent class. The view always reports that it can
 * scroll vertically, and it stores a focus-change listener and a list-at-top flag for its callers.
 */
package com.evrebex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import co.zenlenix.utils.ByL;

public class StickySecondScrollView extends RelativeLayout {

    /**
     * Shared by both touch handlers; they start at zero, so any MOVE logged before a DOWN measures
     * from the origin.
     */
    float i_down_x = 0;
    float i_down_y = 0;
    float i_move_x = 0;
    float i_move_y = 0;

    private OnChangeFocusListener onChangeFocusListener;

    public StickySecondScrollView(Context context) {
        super(context);
    }

    public StickySecondScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickySecondScrollView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StickySecondScrollView(Context context, AttributeSet attrs,
                                  int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        ByL.e("2--onInterceptTouchEvent---child");
        boolean b = false;
        // getAction() is compared without masking, so pointer-down and pointer-up actions of extra
        // fingers fall into the default branch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                i_down_x = event.getX();
                i_down_y = event.getY();
                ByL.e("--2---onInterceptTouchEvent——按下" + String.valueOf(i_down_x));
                break;
            case MotionEvent.ACTION_MOVE:
                i_move_x = event.getX();
                i_move_y = event.getY();
                ByL.e("--2---onTouchEvent——移动：x---"+String.valueOf(i_down_x)+"--------"+String.valueOf(i_down_y));

                ByL.e("--2---onInterceptTouchEvent——按移动X:" + i_move_x+"Y:"+i_move_y);
                // b becomes true only when the move has the same x as the down, for example down
                // x=10 and move x=10; a move to x=12 gives a difference of 2 and so false.
                // Vertical movement does not affect the result.
                if (Math.abs(i_move_x - i_down_x) > 0 || Math.abs(i_down_x - i_move_x) > 0) {
                    b = false;
                } else {
                    b = true;
                }

                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        // The computed result is only logged; interception is left to the parent implementation
        ByL.e("--2---onInterceptTouchEvent——返回" + b);
        return super.onInterceptTouchEvent(event);
    }

    @Override
        public boolean onTouchEvent(MotionEvent event) {
        ByL.e("--2--onTouchEvent---child");
        boolean b = true;
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                i_down_x = event.getX();
                i_down_y = event.getY();
                ByL.e("--2---onTouchEvent——按下");
                break;
            case MotionEvent.ACTION_MOVE:
                i_move_x = event.getX();
                i_move_y = event.getY();
                ByL.e("-2---onTouchEvent——按移动x:" + i_move_x);
                ByL.e("-2---onTouchEvent——按移动x:" + Math.abs(i_move_x-i_down_x)+"y:"+Math.abs(i_move_y-i_down_y));
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        ByL.e("--2---onTouchEvent——返回" + b);
        // Returning true for every action keeps this view as the target for the rest of the
        // gesture, so later MOVE and UP events keep arriving here.
        return true;

    }

    public void setOnChangeFocusListener(OnChangeFocusListener onChangeFocusListener) {
        this.onChangeFocusListener = onChangeFocusListener;
    }

    private boolean listIsTop = true;

    public void setListIsTop(boolean listIsTop) {
        this.listIsTop = listIsTop;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns true for every direction, so any code that asks whether this view can scroll
        // treats it as scrollable both up and down.
        return true;
    }

    public interface OnChangeFocusListener{
        void change(MotionEvent ev);
    }

}

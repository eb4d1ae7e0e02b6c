package com.evrebex.widget.keybord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Empty view that fills the screen's height; its height changes when the keyboard opens or closes,
 * and the listener is told by how much.
 */
public class SoftKeyBoardSatusView extends View {
    private SoftkeyBoardListener listener;

    public SoftKeyBoardSatusView(Context context) {
        super(context);
    }

    public SoftKeyBoardSatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSoftKeyBoardListener(SoftkeyBoardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener == null) {
            return;
        }
        listener.keyBoardStatus(w, h, oldw, oldh);
        // The first layout (oldh 0) and width changes are not keyboard moves.
        if (oldw != 0 && oldh != 0 && w == oldw) {
            if (h < oldh) {
                listener.keyBoardVisable(oldh - h);
            } else if (h > oldh) {
                listener.keyBoardInvisable(h - oldh);
            }
        }
    }

    public interface SoftkeyBoardListener {
        void keyBoardStatus(int w, int h, int oldw, int oldh);

        void keyBoardVisable(int move);

        void keyBoardInvisable(int move);
    }
}

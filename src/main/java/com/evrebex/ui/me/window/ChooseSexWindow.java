/*
 * A full-screen popup with a bottom sheet holding two options and a cancel button. Tapping the dim
 * area or cancel only closes it. Tapping an option closes it and then hands that option's
 * displayed text to the listener, so a change to the label text in the layout changes the value
 * callers receive.
 */
package com.evrebex.ui.me.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrebex.R;
import com.evrebex.ui.me.model.OnChooseSexListener;

/**
 * Bottom sheet with 男 and 女. The chosen option's text goes to the listener.
 */
public class ChooseSexWindow extends PopupWindow {

    public ChooseSexWindow(Context context, final OnChooseSexListener onChooseSexListener) {
        RelativeLayout rootview = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.w_choosesex, null);
        LinearLayout allSelect = rootview.findViewById(R.id.all_select);
        TextView man = rootview.findViewById(R.id.man);
        TextView woman = rootview.findViewById(R.id.woman);
        TextView cancel = rootview.findViewById(R.id.cancel);
        setContentView(rootview);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // One close listener shared by the background and the cancel button.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    ChooseSexWindow.this.dismiss();
                }
            }
        };
        getContentView().setOnClickListener(close);
        cancel.setOnClickListener(close);
        // The sheet slides up from the bottom as the window is drawn.
        allSelect.setAnimation(AnimationUtils.loadAnimation(context, R.anim.popwindow_in_bottom));
        // Black at about 40% opacity, used as the dim layer behind the sheet.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        View.OnClickListener choose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    // The window is dismissed first, so the listener runs with it already closed.
                    ChooseSexWindow.this.dismiss();
                }
                // A null listener is allowed, and the option then only closes the window.
                if (onChooseSexListener != null) {
                    // v is the tapped TextView, which lets one listener serve both options.
                    onChooseSexListener.select(((TextView) v).getText().toString());
                }
            }
        };
        man.setOnClickListener(choose);
        woman.setOnClickListener(choose);
    }

    public void setShowBottom(View viewParent) {
        // Shown at the bottom of viewParent's window with no offset, and its MATCH_PARENT size
        // still fills the screen.
        showAtLocation(viewParent, Gravity.BOTTOM, 0, 0);
    }
}

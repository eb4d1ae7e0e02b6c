/*
 * A full-screen popup with a bottom sheet and one submit button. The submit button and a tap on
 * the dim area both only dismiss it, so nothing is reported back to the caller.
 */
package com.evrebex.ui.subscribeclass.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evrebex.R;

/**
 * Bottom sheet explaining the trial booking, opened from the booking page.
 */
public class GoWindow extends PopupWindow {

    public GoWindow(Context context) {
        RelativeLayout rootview = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.w_go, null);
        LinearLayout allSelect = rootview.findViewById(R.id.all_select);
        Button submit = rootview.findViewById(R.id.submit);
        setContentView(rootview);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // One close listener shared by the root and the submit button.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    GoWindow.this.dismiss();
                }
            }
        };
        // Taps on the root that no child consumes close the window.
        getContentView().setOnClickListener(close);
        submit.setOnClickListener(close);
        // The sheet slides up from the bottom as the window is drawn.
        allSelect.setAnimation(AnimationUtils.loadAnimation(context, R.anim.popwindow_in_bottom));
        // Black at about 40% opacity, used as the dim layer behind the sheet.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    public void setShowBottom(View viewParent) {
        // Shown at the bottom of viewParent's window with no offset, and its MATCH_PARENT size
        // still fills the screen.
        showAtLocation(viewParent, Gravity.BOTTOM, 0, 0);
    }
}

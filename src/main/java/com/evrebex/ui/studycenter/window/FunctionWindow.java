/*
 * Bottom popup offering two actions, a leave request and feedback, plus cancel. Picking an action
 * dismisses this popup and opens a LeaveWindow with a matching title and hint. It forwards the
 * same callback and id, so the text entered there reaches the caller through
 * OnCallBackListener.select. A click that reaches the root layout or the cancel view only
 * dismisses.
 */
package com.evrebex.ui.studycenter.window;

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
import com.evrebex.ui.index.model.OnCallBackListener;

public class FunctionWindow extends PopupWindow {
    private Context context;

    public FunctionWindow(final Context context, final OnCallBackListener onClickListener,
                          final String id) {
        this.context = context;
        RelativeLayout rootview = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.w_function, null);
        LinearLayout allSelect = rootview.findViewById(R.id.all_select);
        TextView classFeedback = rootview.findViewById(R.id.class_feedback);
        TextView classLeave = rootview.findViewById(R.id.class_leave);
        TextView cancel = rootview.findViewById(R.id.cancel);
        setContentView(rootview);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Clicks on the root layout, which fills the screen, close the popup; clicks consumed by
        // child views with their own listeners do not reach this one.
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    FunctionWindow.this.dismiss();
                }
            }
        });
        allSelect.setAnimation(AnimationUtils.loadAnimation(context, R.anim.popwindow_in_bottom));
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    FunctionWindow.this.dismiss();
                }
            }
        });
        classLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    FunctionWindow.this.dismiss();
                }
                // Dismisses first, then shows the text form anchored on this popup's root view
                // with the same id and listener; only the title and hint differ from the feedback
                // branch.
                LeaveWindow leaveWindow = new LeaveWindow(context, "请假","请输入100字内请假理由…", onClickListener, id);
                leaveWindow.setShowBottom(rootview);
            }
        });
        classFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    FunctionWindow.this.dismiss();
                }
                LeaveWindow feedbackWindow = new LeaveWindow(context, "意见反馈","请输入100字内意见反馈…", onClickListener, id);
                feedbackWindow.setShowBottom(rootview);
            }
        });
    }

    /**
     * Shows at the bottom of the window that viewParent belongs to, with no offset.
     */
    public void setShowBottom(View viewParent) {
        showAtLocation(viewParent, Gravity.BOTTOM, 0, 0);
    }
}

/*
 * Bottom popup that collects one piece of free text under a title and hint chosen by the caller,
 * used for both leave requests and feedback. Typing updates a length counter and enables submit
 * only while the text is non-empty. Submitting dismisses the popup and passes the given id and the
 * text to OnCallBackListener.select. The close icon, and any click that reaches the root layout,
 * dismiss without a callback.
 */
package com.evrebex.ui.studycenter.window;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.zenlenix.utils.ByImageLoaderUtils;

import com.evrebex.R;
import com.evrebex.ui.index.model.OnCallBackListener;

public class LeaveWindow extends PopupWindow {


    /**
     * id is not shown anywhere; the submit click holds it and hands it back unchanged with the
     * text.
     */
    public LeaveWindow(final Context context, String title, String hint, final OnCallBackListener onClickListener, final String id) {
        RelativeLayout rootview = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.w_leave, null);
        LinearLayout allSelect = rootview.findViewById(R.id.all_select);
        ImageView cancel = rootview.findViewById(R.id.iv_close);
        TextView titleDialog = rootview.findViewById(R.id.titleDialog);
        final EditText reson = rootview.findViewById(R.id.reson);
        final TextView count = rootview.findViewById(R.id.count);
        final Button submit = rootview.findViewById(R.id.submit);
        reson.setHint(hint);
        // Looks up the close icon through a theme attribute and falls back to the mipmap when the
        // theme leaves it undefined.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{
                R.attr.icon_sheet_icon_guanbi
        });
        int closeicon = typedArray.getResourceId(0,R.mipmap.sheet_icon_guanbi);
        typedArray.recycle();
        ByImageLoaderUtils.getInstance().displayIMG(closeicon,cancel, context);
        titleDialog.setText(title);
        setContentView(rootview);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        allSelect.setAnimation(AnimationUtils.loadAnimation(context, R.anim.popwindow_in_bottom));
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    LeaveWindow.this.dismiss();
                }
            }
        });
        // Taps that reach the full-screen root layout, rather than a child view that handles them,
        // close the popup.
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    LeaveWindow.this.dismiss();
                }
            }
        });
        // Disabled until text is typed, so this button cannot submit an empty reason.
        submit.setEnabled(false);
        reson.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int changed) {
                // The counter shows the current length against 100, so 37 characters gives 37/100,
                // and the button follows whether the length is above zero.
                count.setText(reson.getText().length() + "/100");
                if (reson.getText().length() > 0) {
                    submit.setEnabled(true);
                } else {
                    submit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back; the EditText still holds its text, so reading it
                // afterwards returns what was typed.
                if (isShowing()) {
                    LeaveWindow.this.dismiss();
                }
                if (onClickListener != null) {
                    onClickListener.select(id, reson.getText().toString());
                }
            }
        });
    }

    /**
     * Shows at the bottom of viewParent's window with no offset; FunctionWindow calls this with
     * its own root view.
     */
    public void setShowBottom(View viewParent) {
        showAtLocation(viewParent, Gravity.BOTTOM, 0, 0);
    }

}

/*
 * Full-screen bottom popup that runs a two-step phone number change. In the first step the current
 * number is shown locked and confirmed with a code; second() then clears the form for a new
 * number. The isFrist flag records which step is active and goes with every getCode and
 * updatePhone callback, so the listener can tell the steps apart. The caller shows the popup with
 * setShowBottom, starts or stops the code countdown through startTime and stopTime, and calls
 * second to move to the new-number step.
 */
package com.evrebex.ui.me.window;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.zenlenix.bar.ByStatusBarUtil;
import co.zenlenix.utils.ByImageLoaderUtils;

import com.evrebex.R;
import com.evrebex.ui.me.model.OnUpdatePhoneListenr;
import com.evrebex.widget.JYEditText.JYEditText;
import com.evrebex.widget.JYEditText.OnTextChangeListener;

/**
 * 功能描述：修改手机号
 */
public class JYUpPhoneWindow extends PopupWindow {

    /**
     * Both are custom inputs that expose an inner EditText through getEditText; code also owns the
     * countdown timer and the get-code click.
     */
    private JYEditText code, phone;
    /**
     * True during the old-number step and false after second(); setShowBottom and frist set it
     * back to true.
     */
    private boolean isFrist = true;
    private TextView titleDialog;

    public JYUpPhoneWindow(Context context, String textSelect,
                           OnUpdatePhoneListenr onClickListener,Activity activity) {
        RelativeLayout rootview = (RelativeLayout) LayoutInflater.from(context)
                .inflate(R.layout.w_upphone, null);
        LinearLayout allSelect = rootview.findViewById(R.id.all_select);
        ImageView cancel = rootview.findViewById(R.id.iv_close);
        titleDialog = rootview.findViewById(R.id.titleDialog);
        phone = rootview.findViewById(R.id.phone);
        code = rootview.findViewById(R.id.code);
        Button loginbtn = rootview.findViewById(R.id.loginbtn);
        // Applies the status bar helper's immersive setting to the host activity's window, not to
        // this popup.
        ByStatusBarUtil.immersive(activity.getWindow());
        // Resolves the close icon from a theme attribute; if the theme leaves it undefined,
        // getResourceId falls back to the default mipmap, and the TypedArray must be recycled
        // after the read.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{
                R.attr.icon_sheet_icon_guanbi
        });
        int s = typedArray.getResourceId(0,R.mipmap.sheet_icon_guanbi);
        typedArray.recycle();
        ByImageLoaderUtils.getInstance().displayIMG(s,cancel, context);
        // Submit starts disabled and only the text listeners below enable it, once both fields
        // hold text.
        loginbtn.setEnabled(false);
        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {

                    // Sends the raw text of both fields plus the current step flag; nothing is
                    // checked here beyond the listener being present.
                    onClickListener.updatePhone(phone.getEditText().getText().toString(),
                            code.getEditText().getText().toString(),isFrist);
                }
            }
        });
        // Both fields run the same check, so editing either one re-evaluates the button; for
        // example, clearing the code after both were filled disables it again.
        phone.onTextChange(new OnTextChangeListener() {
            @Override
            public void onChange(String text) {
                if (TextUtils.isEmpty(phone.getEditText().getText()) || TextUtils.isEmpty(code.getEditText().getText())) {
                    loginbtn.setEnabled(false);
                } else {
                    loginbtn.setEnabled(true);
                }
            }
        });
        code.onTextChange(new OnTextChangeListener() {
            @Override
            public void onChange(String text) {
                if (TextUtils.isEmpty(phone.getEditText().getText()) || TextUtils.isEmpty(code.getEditText().getText())) {
                    loginbtn.setEnabled(false);
                } else {
                    loginbtn.setEnabled(true);
                }
            }
        });
        // The get-code click sends only the phone field's text and the step flag; the caller
        // starts the countdown through startTime.
        code.getCodeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.getCode(phone.getEditText().getText().toString(),isFrist);
                }
            }
        });
        titleDialog.setText(textSelect);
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
                // Hides the soft keyboard with the code field's window token before dismissing, so
                // it does not stay up after the popup closes.
                InputMethodManager imm =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(code.getWindowToken(), 0);
                if (isShowing()) {
                    JYUpPhoneWindow.this.dismiss();
                }
            }
        });
    }

    /**
     * Resets to the old-number step with the given number each time, then shows at the bottom of
     * the parent's window.
     */
    public void setShowBottom(View viewParent, String phonenum) {
        isFrist = true;
        frist(phonenum);
        showAtLocation(viewParent, Gravity.BOTTOM, 0, 0);
    }

    public void startTime() {
        code.startTimer();
    }


    public void stopTime() {
        code.cancelTimer();
    }

    /**
     * Switches to the new-number step: clears both fields, unlocks the phone field, stops any
     * running countdown and moves focus to the phone field for typing.
     */
    public void second(String textSelect) {
        isFrist = false;
        titleDialog.setText(textSelect);
        phone.getEditText().setText("");
        phone.getEditText().setHint("新手机号");
        phone.setEnableInput(true);
        code.cancelTimer();
        code.getEditText().setText("");
        phone.getEditText().setFocusable(true); //设置输入框可聚集
        phone.getEditText().setFocusableInTouchMode(true); //设置触摸聚焦
        phone.getEditText().requestFocus(); //请求焦点
    }

    /**
     * Old-number step: locks the phone field and fills it with phonenum, clears the code and
     * cancels the countdown so that reopening does not carry on an earlier timer.
     */
    public void frist(String phonenum) {
        isFrist = true;
        phone.getEditText().setText("");
        phone.getEditText().setHint("旧手机号");
        phone.setEnableInput(false);
        code.cancelTimer();
        code.getEditText().setText("");
        phone.getEditText().setText(phonenum);
    }
}

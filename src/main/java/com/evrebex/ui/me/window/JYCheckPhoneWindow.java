package com.evrebex.ui.me.window;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.evrebex.R;
import com.evrebex.ui.me.model.OnUpdatePhoneListenr;
import com.evrebex.widget.JYEditText.JYEditText;

/**
 * 验证手机号: JYUpPhoneWindow's sheet with the phone typed in (its editable step), a code for it,
 * then the listener.
 */
public class JYCheckPhoneWindow extends JYUpPhoneWindow {
    private final String textSelect;

    public JYCheckPhoneWindow(Context context, String textSelect,
                              OnUpdatePhoneListenr onClickListener, Context activity) {
        super(context, textSelect, onClickListener, (Activity) activity);
        this.textSelect = textSelect;
    }

    public void setShowBottom(View viewParent) {
        // Every show starts with empty fields and no countdown.
        second(textSelect);
        ((JYEditText) getContentView().findViewById(R.id.phone)).getEditText().setHint(R.string.checkphone_hint);
        showAtLocation(viewParent, Gravity.BOTTOM, 0, 0);
    }
}

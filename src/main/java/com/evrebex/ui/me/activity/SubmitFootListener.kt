/*
 * Opens a submit confirm dialog with an empty message; confirming it calls setFamily through
 * SubmitConfirmListener.
 */
package com.evrebex.ui.me.activity

import android.view.View

internal class SubmitFootListener(val activity: JYPatriarchEditActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.affirmDialog("确认提交？", "", "提交",
                SubmitConfirmListener(this))
    }
}

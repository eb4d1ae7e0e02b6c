/*
 * Click handler that only closes the given dialog; the isShowing check skips a dialog already
 * closed.
 */
package com.evrebex.ui.me.activity

import android.view.View

import co.zenlenix.utils.ByDialog

/**
 * 关闭Dialog
 */
internal class DismissDialogListener(private val lcDialog: ByDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        if (lcDialog.isShowing()) {
            lcDialog.dismiss()
        }
    }
}

/*
 * Closes the given dialog if it is still showing, then passes the same click on to the optional
 * confirm listener.
 */
package com.evrebex.ui.me.activity

import android.view.View

import co.zenlenix.utils.ByDialog

/**
 * 确认对话框监听器
 */
internal class ConfirmDialogListener(private val lcDialog: ByDialog, private val onAffirm: View.OnClickListener?) : View.OnClickListener {

    override fun onClick(v: View) {
        if (lcDialog.isShowing()) {
            lcDialog.dismiss()
        }
        onAffirm?.onClick(v)

    }
}

/*
 * Opens a delete confirm dialog on the edit activity; only confirming it, through
 * DeleteConfirmListener, calls deleteFamily.
 */
package com.evrebex.ui.me.activity

import android.view.View

internal class DeleteListener(val activity: JYPatriarchEditActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.affirmDialog("确认删除？", "删除后将不可恢复", "删除",
                DeleteConfirmListener(this))
    }
}

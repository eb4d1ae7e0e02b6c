/*
 * Confirm action for the delete dialog: calls the owner's activity deleteFamily on click.
 */
package com.evrebex.ui.me.activity

import android.view.View

internal class DeleteConfirmListener(private val owner: DeleteListener) : View.OnClickListener {

    override fun onClick(v: View) {
        owner.activity.deleteFamily()
    }
}

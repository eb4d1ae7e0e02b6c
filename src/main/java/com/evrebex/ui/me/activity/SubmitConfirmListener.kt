/*
 * Confirm action for the submit dialog: calls the owner's activity setFamily on click.
 */
package com.evrebex.ui.me.activity

import android.view.View

internal class SubmitConfirmListener(private val owner: SubmitFootListener) : View.OnClickListener {

    override fun onClick(v: View) {
        owner.activity.setFamily()
    }
}

/*
 * Callback that reports a deletion by list position and string id.
 */
package com.evrebex.ui.studycenter.model

interface OnDelListener {
    fun onDel(position: Int, id: String)
}

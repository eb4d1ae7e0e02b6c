/*
 * Callback contract with three hooks; every value is passed as a String, so any parsing is left to
 * the implementer.
 */
package com.evrebex.ui.index.model

interface OnCallBackListener {
    fun select(id: String, reason: String)
    fun work(id: String, fid: String, status: String, iszuoye: String, isziliao: String, type: String)
    fun makeup(make_class_name: String, make_class_at: String, make_class_key: String, leave_reason: String, leave_at: String)
}

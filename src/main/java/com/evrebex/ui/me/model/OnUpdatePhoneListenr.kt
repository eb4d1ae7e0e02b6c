/*
 * Callbacks for requesting a phone code and for submitting phone plus code.
 */
package com.evrebex.ui.me.model

interface OnUpdatePhoneListenr {
    fun getCode(phone:String, isFrist:Boolean)
    fun updatePhone(phone:String, code:String, isFrist:Boolean)
}

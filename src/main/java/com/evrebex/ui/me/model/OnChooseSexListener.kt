/*
 * Declares one callback, select, which passes a sex string to implementers.
 */
package com.evrebex.ui.me.model

/**
 * 选择性别信息回掉
 */
interface OnChooseSexListener {
    fun select(sex:String);
}

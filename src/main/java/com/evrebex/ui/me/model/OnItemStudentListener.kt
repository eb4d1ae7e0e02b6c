/*
 * Callback that pairs a clicked position with its StudentCode for implementers.
 */
package com.evrebex.ui.me.model

import com.evrebex.ui.me.bean.StudentCode

/**
 * 年级Item点击处理
 */
interface OnItemStudentListener {
    fun select(position:Int,studentCode:StudentCode)
}

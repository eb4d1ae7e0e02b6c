/*
 * Callback that delivers a student's sid and name to the implementer.
 */
package com.evrebex.ui.me.model

/**
 * 选择学生监听
 */
interface OnSelectStudentListenr {
    fun select(sid:String, name:String)
}

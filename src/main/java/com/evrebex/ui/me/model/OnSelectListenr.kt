/*
 * Callback that delivers a tag name and an integer tag id together.
 */
package com.evrebex.ui.me.model

/**
 * 所有item点击事件通知
 */
interface OnSelectListenr {
    fun select(tagname:String,tagid:Int)
}

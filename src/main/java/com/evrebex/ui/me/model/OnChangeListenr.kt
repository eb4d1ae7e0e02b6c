/*
 * Declares one no-argument select() callback for implementers to receive.
 */
package com.evrebex.ui.me.model

/**
 * 所有item点击事件通知
 */
interface OnChangeListenr {
    fun select()
}

/*
 * Three callbacks: request a picture, then remove or re-view one by position.
 */
package com.evrebex.ui.me.model

/**
 * 选择照片监听
 */
interface OnSelectPicListener {
    fun onSelectPic();
    fun onRemove(position:Int);
    fun onReView(position:Int);
}

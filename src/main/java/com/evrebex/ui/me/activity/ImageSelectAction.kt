/*
 * Album result callback that ignores every String result it receives.
 */
package com.evrebex.ui.me.activity

import com.yanzhenjie.album.Action

/**
 * 空处理回调
 */
internal object ImageSelectAction : Action<String> {
    override fun onAction(result: String) {

    }
}

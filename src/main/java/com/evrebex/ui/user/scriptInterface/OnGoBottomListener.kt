/*
 * Declares one callback, goBottom, for implementers to react to.
 */
package com.evrebex.ui.user.scriptInterface

interface OnGoBottomListener {
    /**
     * 滚动到最底部
     */
    fun goBottom()
}

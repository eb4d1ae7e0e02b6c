/*
 * A mutable data class holding one required string, hide_mobile, with value-based equality.
 */
package com.evrebex.ui.me.bean

data class HideMobile(var hide_mobile: String)

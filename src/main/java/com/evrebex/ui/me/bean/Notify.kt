/*
 * Holds one mutable is_open value, typed as String, with data-class equality and copy.
 */
package com.evrebex.ui.me.bean

data class Notify (
    var is_open:String
)

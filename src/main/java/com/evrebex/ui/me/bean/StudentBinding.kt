/*
 * One student row, with its relationship and is_bang flag kept as strings.
 */
package com.evrebex.ui.me.bean

data class StudentBinding(
    var id:String,
    var name:String,
    var relationship:String,
    var is_bang:String
)

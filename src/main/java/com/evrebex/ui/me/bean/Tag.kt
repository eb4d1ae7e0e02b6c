/*
 * One tag with id, name, remark_status and its own tag_array strings.
 */
package com.evrebex.ui.me.bean

data class Tag(
    var id: String,
    var name: String,
    var remark_status: String,
    var tag_array: ArrayList<String>
)

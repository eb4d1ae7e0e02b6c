/*
 * Wrapper for the Tag list reached through TagModel's data field.
 */
package com.evrebex.ui.me.bean

data class TagData(
    var list: ArrayList<Tag>
)

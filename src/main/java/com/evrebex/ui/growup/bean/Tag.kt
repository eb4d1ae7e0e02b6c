/*
 * Holds a tag's changeable id and display name as a data class.
 */
package com.evrebex.ui.growup.bean

data class Tag(var id:String,var name:String)

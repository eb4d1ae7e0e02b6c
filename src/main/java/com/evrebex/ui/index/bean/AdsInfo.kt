/*
 * Describes one ad as three strings: an id, a link and an img.
 */
package com.evrebex.ui.index.bean

data class AdsInfo(var id:String, var link:String,var img:String)

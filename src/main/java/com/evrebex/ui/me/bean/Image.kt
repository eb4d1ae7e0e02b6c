/*
 * A mutable data class holding one required string named file, with generated equals, hashCode and
 * copy.
 */
package com.evrebex.ui.me.bean

data class Image(var file: String)

/*
 * Declares a one-method callback that passes its implementer a piece of text as a String.
 */
package com.evrebex.widget.JYEditText

interface OnTextChangeListener {
    fun onChange(text: String)
}

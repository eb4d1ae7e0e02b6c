/*
 * Declares a one-method callback that passes its implementer a position as an Int.
 */
package com.evrebex.widget.recyclerview.cardRecyclerView

interface OnSelectListener {
    fun onSelect(position: Int)
}

/*
 * Callback interface that receives the id and name of a selection.
 */
package com.evrebex.ui.growup.model

interface OnSelectListener {
    fun onSelect(id: String, name: String)
}

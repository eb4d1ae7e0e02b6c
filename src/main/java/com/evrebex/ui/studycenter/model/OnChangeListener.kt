/*
 * Callback with a single no-argument method, used to signal a change.
 */
package com.evrebex.ui.studycenter.model

interface OnChangeListener {
    fun onChange()
}

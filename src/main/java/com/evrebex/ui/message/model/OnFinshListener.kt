/*
 * Declares one no-argument callback, finish, that passes no data.
 */
package com.evrebex.ui.message.model

interface OnFinshListener {
    fun finish()
}

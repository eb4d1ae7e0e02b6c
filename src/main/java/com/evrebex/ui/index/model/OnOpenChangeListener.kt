/*
 * Listener pair: select passes a date as a String, while change carries no data.
 */
package com.evrebex.ui.index.model

interface OnOpenChangeListener {

    fun select(date: String)
    fun change()

}

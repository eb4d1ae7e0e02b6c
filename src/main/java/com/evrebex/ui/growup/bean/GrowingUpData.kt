/*
 * Holds the list of growth records carried inside a response.
 */
package com.evrebex.ui.growup.bean

data class GrowingUpData(var list:MutableList<GrowingUp>)

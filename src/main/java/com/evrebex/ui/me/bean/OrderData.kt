/*
 * Holds a mutable ArrayList of Order entries, and the list reference itself is also replaceable.
 */
package com.evrebex.ui.me.bean

data class OrderData(var list:ArrayList<Order>  )

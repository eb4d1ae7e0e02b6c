/*
 * Wraps a list of OrderInfo records into a single payload.
 */
package com.evrebex.ui.me.bean

data class OrderInfoData(
    var list: List<OrderInfo>
)

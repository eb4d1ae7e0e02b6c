/*
 * Holds one order's fields, all as mutable Strings, so callers must parse any value they compute
 * with.
 */
package com.evrebex.ui.me.bean

data class Order (
    var id: String,
    var order_no: String,
    var create_at: String,
    var amount: String,
    var tuikuan_price: String,
    var classcount: String,
    var status: String,
    var classname: String
        )

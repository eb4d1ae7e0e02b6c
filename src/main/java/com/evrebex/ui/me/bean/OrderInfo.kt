/*
 * Holds one order record as nineteen mutable String properties, so values that look numeric, such
 * as price, class_hour, max_people and validity_end_at, stay as text and need parsing before
 * arithmetic.
 */
package com.evrebex.ui.me.bean

data class OrderInfo(
    var id: String,
    var iname: String,
    var kemu_name: String,
    var zikemu_name: String,
    var type: String,
    var property: String,
    var name: String,
    var class_hour: String,
    var unit_price: String,
    var price: String,
    var status: String,
    var youhui_price: String,
    var tuikuan_hours: String,
    var tuikuan_price: String,
    var studentClassid: String,
    var tui_status: String,
    var schedule_hours: String,
    var max_people: String,
    var validity_end_at:String
)

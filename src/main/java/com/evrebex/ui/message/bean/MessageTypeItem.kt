/*
 * Holds one message category: its name, intro, total, creation time and type, all as strings.
 */
package com.evrebex.ui.message.bean

data class MessageTypeItem(
    var id:String,
    var name:String,
    var intro:String,
    var total:String,
    var create_at:String,
    var type:String,
){
}

/*
 * Holds one message entry: its text, image, timing and category fields as strings, plus a nested
 * MessageContent.
 */
package com.evrebex.ui.message.bean

data class MessageList(
    var id:String,
    var title:String,
    var type:String,
    var remark:String,
    var image:String,
    var push_time:String,
    var message_id:String,
    var classify_id:String,
    var jump_url:String,
    var classify:String,
    var content:MessageContent,
    var isflage:String,
){
}

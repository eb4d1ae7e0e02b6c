/*
 * Holds one message's text, intro, remark, name, integral values and keyword list.
 */
package com.evrebex.ui.message.bean

data class MessageContent (
       var title :String,
       var intro:String,
       var remark:String,
       var keyword:List<MessageKeyword>,
       var name:String,
       var integral:String,
       var integral_type:String,
       var content:String
)

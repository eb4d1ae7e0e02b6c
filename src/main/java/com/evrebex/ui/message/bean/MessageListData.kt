/*
 * Wraps the list of MessageList entries that MessageListModel carries as its data.
 */
package com.evrebex.ui.message.bean

data class MessageListData(
    var list:List<MessageList>,){
}

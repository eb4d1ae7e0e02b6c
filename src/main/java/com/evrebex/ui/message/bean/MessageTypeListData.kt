/*
 * Wraps the list of MessageTypeItem categories that MessageTypeListModel carries.
 */
package com.evrebex.ui.message.bean

data class MessageTypeListData(var list:List<MessageTypeItem>)

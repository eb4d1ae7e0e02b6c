/*
 * Extends BaseModel with a data field holding the MessageListData entry list.
 */
package com.evrebex.ui.message.bean

import com.evrebex.bean.BaseModel

data class MessageListModel (var data: MessageListData): BaseModel()

/*
 * Extends BaseModel with a data field holding the MessageTypeListData category list.
 */
package com.evrebex.ui.message.bean

import com.evrebex.bean.BaseModel

data class MessageTypeListModel (var data: MessageTypeListData): BaseModel()

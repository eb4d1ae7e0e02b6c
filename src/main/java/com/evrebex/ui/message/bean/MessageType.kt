/*
 * Wraps a MessageTypeItem as a multi-item list row. getItemType gives the row's view type, which
 * picks its layout. A row built with only a type holds no item.
 */
package com.evrebex.ui.message.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class MessageType: MultiItemEntity {
    companion object{
        val open: Int = 0
        /**
         * The private setter means only the companion can change this. It starts at 1, next to
         * open's 0.
         */
        var notification: Int = 1
            private set
    }
    private var messageType: MessageTypeItem? = null
        set(value) {
            field = value
        }
    private var itemType = 0
        set(value) {
            field = value
        }
    constructor(itemType: Int,messageType: MessageTypeItem){
        this.messageType = messageType;
        this.itemType = itemType;
    }
    constructor(itemType: Int) {
        this.itemType = itemType
    }
    /**
     * Throws NullPointerException if the row was built with the one-argument constructor.
     */
    fun getMessageTypeItem(): MessageTypeItem {
        return messageType!!
    }
    override fun getItemType(): Int {
        return itemType;
    }

}

/*
 * BaseModel subclass whose data field leads through TagData.list to each Tag.
 */
package com.evrebex.ui.me.bean

import com.evrebex.bean.BaseModel

data class TagModel(
    var data: TagData
) : BaseModel()

/*
 * Extends BaseModel and carries an OrderInfoData payload in its mutable data property.
 */
package com.evrebex.ui.me.bean

import com.evrebex.bean.BaseModel

data class OrderInfoModel(
    var data: OrderInfoData
) : BaseModel()

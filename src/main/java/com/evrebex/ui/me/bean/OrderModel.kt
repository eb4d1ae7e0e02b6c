/*
 * Extends BaseModel and carries an OrderData payload in its mutable data property.
 */
package com.evrebex.ui.me.bean

import com.evrebex.bean.BaseModel

data class OrderModel(
    var data: OrderData
) : BaseModel()

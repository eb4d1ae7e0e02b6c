/*
 * Wraps an IntegralTaskData payload in a BaseModel subclass under its data field.
 */
package com.evrebex.ui.studycenter.bean

import com.evrebex.bean.BaseModel

data class IntegralTaskModel(
    var data: IntegralTaskData
): BaseModel()

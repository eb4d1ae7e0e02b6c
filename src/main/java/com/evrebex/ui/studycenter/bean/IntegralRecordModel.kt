/*
 * Wraps IntegralRecordData as the data field of a BaseModel subclass.
 */
package com.evrebex.ui.studycenter.bean

import com.evrebex.bean.BaseModel

data class IntegralRecordModel(var data: IntegralRecordData) : BaseModel()

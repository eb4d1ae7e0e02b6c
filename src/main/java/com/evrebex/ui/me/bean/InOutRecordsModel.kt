/*
 * Adds a data field, whose list carries the InOutRecords entries, on top of whatever BaseModel
 * provides.
 */
package com.evrebex.ui.me.bean

import com.evrebex.bean.BaseModel

data class InOutRecordsModel(var data: InOutRecordsData) : BaseModel()

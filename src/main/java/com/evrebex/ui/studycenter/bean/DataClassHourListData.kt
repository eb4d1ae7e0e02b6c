/*
 * Holds the list of CenterClassInfo entries that a DataClassHourListModel carries in its data
 * field.
 */
package com.evrebex.ui.studycenter.bean

import com.evrebex.bean.BaseModel
import com.evrebex.ui.index.bean.CenterClassInfo

data class DataClassHourListData(
    var list: List<CenterClassInfo>,
) : BaseModel()

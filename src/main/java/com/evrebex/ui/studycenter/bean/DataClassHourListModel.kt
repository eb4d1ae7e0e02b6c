/*
 * Outer wrapper whose data field holds the DataClassHourListData list of CenterClassInfo entries.
 */
package com.evrebex.ui.studycenter.bean

import com.evrebex.bean.BaseModel

data class DataClassHourListModel(
    var data: DataClassHourListData,
) : BaseModel()

/*
 * Outer wrapper whose data field holds the ClassListData list of classes.
 */
package com.evrebex.ui.studycenter.bean

import com.evrebex.bean.BaseModel

data class ClassListModel(
    var data: ClassListData,
) : BaseModel()

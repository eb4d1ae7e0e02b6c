/*
 * Wraps the list of ClassList entries that a ClassListModel carries in its data field.
 */
package com.evrebex.ui.studycenter.bean

import com.evrebex.bean.BaseModel

data class ClassListData(
    var list: List<ClassList>,
) : BaseModel()

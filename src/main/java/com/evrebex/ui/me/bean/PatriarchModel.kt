/*
 * Extends BaseModel and carries a PatriarchData payload in its data field.
 */
package com.evrebex.ui.me.bean

import com.evrebex.bean.BaseModel

data class PatriarchModel(
    var data:PatriarchData
):BaseModel()

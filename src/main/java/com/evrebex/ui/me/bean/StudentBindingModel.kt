/*
 * Extends BaseModel and carries the StudentBindingData payload in its data field.
 */
package com.evrebex.ui.me.bean

import com.evrebex.bean.BaseModel

data class StudentBindingModel(
    var data:StudentBindingData
):BaseModel()

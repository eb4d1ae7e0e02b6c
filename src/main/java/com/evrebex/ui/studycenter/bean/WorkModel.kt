/*
 * Wraps one WorkData as the data field of a BaseModel subclass.
 */
package com.evrebex.ui.studycenter.bean

import com.evrebex.bean.BaseModel

data class WorkModel(var data:WorkData) : BaseModel()

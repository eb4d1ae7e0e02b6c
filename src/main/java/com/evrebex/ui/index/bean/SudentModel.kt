/*
 * Wraps a SudentModelDate payload, a student list, in a BaseModel response.
 */
package com.evrebex.ui.index.bean

import com.evrebex.bean.BaseModel

data class SudentModel(
   var data: SudentModelDate
) : BaseModel()

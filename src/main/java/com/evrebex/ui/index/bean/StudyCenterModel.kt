/*
 * Wraps a StudyCenterData payload in a BaseModel response.
 */
package com.evrebex.ui.index.bean

import com.evrebex.bean.BaseModel

data class StudyCenterModel(
    val data: StudyCenterData
) : BaseModel()

/*
 * Response model extending BaseModel whose data holds id/name options.
 */
package com.evrebex.ui.growup.bean

import com.evrebex.bean.BaseModel

data class InstitutionAndKeMuModel(var data:InstitutionAndKeMuData):BaseModel()

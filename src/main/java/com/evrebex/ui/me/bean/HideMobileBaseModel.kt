/*
 * Adds a data field carrying one HideMobile on top of whatever BaseModel provides.
 */
package com.evrebex.ui.me.bean

import com.evrebex.bean.BaseModel

data class HideMobileBaseModel(var data: HideMobile) : BaseModel()

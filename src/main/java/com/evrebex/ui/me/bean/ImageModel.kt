/*
 * Adds a data field carrying one Image on top of whatever BaseModel provides.
 */
package com.evrebex.ui.me.bean

import com.evrebex.bean.BaseModel

data class ImageModel(var data: Image) : BaseModel()

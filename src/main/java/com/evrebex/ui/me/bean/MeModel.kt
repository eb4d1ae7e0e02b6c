/*
 * Wraps a Me value as the mutable data field of a BaseModel subclass.
 */
package com.evrebex.ui.me.bean

import com.evrebex.bean.BaseModel

data class MeModel(var data: Me):BaseModel()

/*
 * Wraps a Notify value as the data field of a BaseModel subclass, as MeModel does for Me.
 */
package com.evrebex.ui.me.bean

import com.evrebex.bean.BaseModel

data class NotifyModel(var data: Notify): BaseModel()

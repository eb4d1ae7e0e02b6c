/*
 * Wraps an UpToken payload in a BaseModel subclass under its data field.
 */
package com.evrebex.ui.studycenter.bean

import com.evrebex.bean.BaseModel

data class UpTokenModel(
    var data: UpToken
): BaseModel()

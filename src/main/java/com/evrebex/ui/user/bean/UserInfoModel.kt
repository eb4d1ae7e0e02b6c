/*
 * Wraps a UserInfo record as the data of a BaseModel subclass.
 */
package com.evrebex.ui.user.bean

import com.evrebex.bean.BaseModel
import com.evrebex.db.bean.UserInfo

data class UserInfoModel(
        var data: UserInfo
) : BaseModel()

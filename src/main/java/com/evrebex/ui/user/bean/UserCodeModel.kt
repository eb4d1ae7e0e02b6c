package com.evrebex.ui.user.bean

import com.evrebex.bean.BaseModel

/**
 * user-code reply; data.is_new is "1" for a phone that has no account yet.
 */
data class UserCodeModel(
        var data: UserCode
) : BaseModel()

/*
 * A profile made of ten required string fields plus a list of StudentInfo entries, marked
 * Serializable.
 */
package com.evrebex.ui.me.bean

import com.evrebex.ui.index.bean.StudentInfo

import java.io.Serializable

/**
 * Java serialization writes studentinfo with this object, so it fails unless each list element is
 * serializable too.
 */
data class Me(
        var familyname: String,
        var mobile: String,
        var kefu_mobile: String,
        var task_id: String,
        var is_payclass: String,
        var avatar: String,
        var sex: String,
        var default_sid: String,
        var touxiang: String,
        var is_modify: String,
        var studentinfo: List<StudentInfo>) : Serializable

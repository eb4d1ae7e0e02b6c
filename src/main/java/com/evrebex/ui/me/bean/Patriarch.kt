package com.evrebex.ui.me.bean

import java.io.Serializable

/**
 * Serializable so it can be passed whole; PatriarchStudent must stay Serializable too, or
 * serializing the student list fails.
 */
data class Patriarch(
    var id: String,                    // ID
    var name: String,               // 姓名
    var avatar: String,            // 头像
    var is_auth: String,           // 是否认证
    var mobile: String,            // 手机号
    var appellation: String,       // 称呼
    var age: String,               // 年龄
    var mobile_ex: String,
    var student_name: List<PatriarchStudent>, // 关联的学生
    var id_card: String,           // 身份证号
    var is_main: String,           // 是否为主账号
    var touxiang: String           // 头像
) : Serializable

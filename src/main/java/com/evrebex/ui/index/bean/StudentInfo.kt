/*
 * Holds one student's record as a serializable data class. Every property is a mutable, non-null
 * String except tag, which is a List<String>. Equality, hashCode, toString and copy all use all of
 * these properties. Java serialization of an instance only succeeds if the list actually passed as
 * tag is itself serializable.
 */
package com.evrebex.ui.index.bean

import java.io.Serializable

/**
 * No property has a default value, so every construction must supply all thirty-six arguments,
 * either in this order or by name.
 */
data class StudentInfo(

        var id: String,
        var name: String,
        var sex: String,
        var avatar: String,
        var integral: String,
        var school_age: String,
        var star: String,
        var is_default: String,
        var shengyu_hour: String,
        var tag: List<String>,
        var task_status: String,
        var level: String,
        var isSelect: String,

        var touxiang: String,
        var appellation: String,
        var birthday: String,
        var height: String,
        var weight: String,
        var headimg: String,
        var headimg_http: String,

        var is_agree: String,
        var pappellation: String,
        var allergy_source: String,
        var chronic_diseases: String,
        var heart_related_info: String,
        var psychological_feature: String,
        var other_precautions: String,

        var duodong: String,
        var choudong: String,
        var zibi: String,
        var shiwuguomin: String,
        var biyan: String,
        var kongqiguomin: String,
        var xiaochuan: String,
        var xinzhangbing: String,
        var dianxianbing: String

) : Serializable

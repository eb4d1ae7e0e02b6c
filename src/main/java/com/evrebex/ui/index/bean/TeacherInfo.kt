/*
 * Holds a teacher's name and avatar, both as strings.
 */
package com.evrebex.ui.index.bean

data class TeacherInfo(
    var name: String, var avatar: String

)

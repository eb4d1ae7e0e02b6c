/*
 * Describes one StudentWork entry by id, remark, create_at string and its attached StudentWorkData
 * files.
 */
package com.evrebex.ui.studycenter.bean

import java.util.ArrayList

data class StudentWork(
    var id: String,
    var remark: String,
    var file_info: ArrayList<StudentWorkData>,
    var create_at: String
)

/*
 * Holds one class-session record, with its teachers, room, homework and material flags, and its
 * leave and make-up details, as an entry for a multi-type list adapter that picks each row's
 * layout from the entry's item type.
 */
package com.evrebex.ui.index.bean

import co.zenlenix.utils.ByStrUtil
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * All fields except teacherinfo are mutable Strings, so flags such as is_ban arrive as text and
 * only become an Int in getItemType; as a data class, equals, hashCode and copy use every
 * constructor field, including the teacherinfo list.
 */
data class CenterClassInfo(
    var id: String,
    var class_hour_name: String,
    var hourname: String,
    var class_date: String,
    var team_name: String,
    var beizhu: String,
    var time: String,
    var classhourid: String,
    var status: String,
    var teacherinfo: List<TeacherInfo>,
    var hourstatus: String,
    var is_ban: String,
    var room_name: String,
    var is_zuoye: String,
    var is_ziliao: String,
    var is_qing: String,
    var qing_time: String,
    var is_pingjia: String,
    var is_bu: String, // 是否补课
    var make_class_name: String,// 补课老师
    var make_class_at: String,// 补课时间
    var make_class_key: String,// 补课教室口令
    var leave_reason: String,// 请假原因
    var leave_at: String // 请假时间
) : MultiItemEntity {
    // The list item type is taken from is_ban
    override fun getItemType(): Int = ByStrUtil.parseInt(is_ban)
}

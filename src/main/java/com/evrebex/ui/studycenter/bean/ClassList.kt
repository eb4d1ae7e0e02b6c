package com.evrebex.ui.studycenter.bean

import com.evrebex.bean.BaseModel

/**
 * Counts, the ratio and the flag are all Strings, so callers must parse them before doing
 * arithmetic or comparisons.
 */
data class ClassList(
    var id: String,//班级id
    var institution_name: String,//机构名称
    var kemu_name: String,//科目名称
    var zikemu_name: String,//子科目名称
    var type: String,
    var curriculum: String,//一共多少课时
    var max_people: String,//最大人数
    var class_name: String,//班级名称
    var hours_number: String,//班级课时数
    var use_hours: String,//已上课时数
    var bilv: String,//课时完成比率
    var class_img: String,//班级标题图片
    var is_baogao: String//是否是报告
) : BaseModel()

/*
 * Study-centre payload: the student's info, their class list and shengyu.
 */
package com.evrebex.ui.index.bean

data class StudyCenterData(
    var userinfo: StudentInfo, var list: List<CenterClassInfo>, var shengyu: String
)

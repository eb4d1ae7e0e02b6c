/*
 * Mutable holder pairing DatumFile and StudentWork lists with two string fields.
 */
package com.evrebex.ui.studycenter.bean

data class WorkData(var list:ArrayList<DatumFile>,var is_finishzuoye:String,var remark:String,var student_zuoye:ArrayList<StudentWork>)

/*
 * Describes one row of a multi-type list that shows homework files, remarks and a student's own
 * work. The constructor used sets itemType and only the fields that row type needs. The workFile,
 * getRemark and getStudentWorks getters throw NullPointerException when their field was left null,
 * so callers should read only what matches the item type.
 */
package com.evrebex.ui.studycenter.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.util.ArrayList

class HomeWorkAndMe : MultiItemEntity {
    companion object {
        val workFile = 0
        val workRemark = 1
        val meWorkTitle = 2
        val meWorkRemark = 3
        var line = 6
        var line_M = 7
        var NO = 8 //没有作业
        var NO_B=9 //空作业栏
    }

    private var itemType: Int = 0
        private set
    override fun getItemType() = itemType

    /**
     * Set only through the DatumFile constructor and false otherwise; exposed read-only as onLine.
     */
    private var noline=false//true显示
    val onLine get() = noline
    private var mWorkFile: DatumFile? = null
    //addNull异常
    val workFile get() = mWorkFile ?: throw NullPointerException()
    //作业时间
    var upload_time = ""
    //作业ID
    var id=""
    val uploadTime get() = upload_time
    fun getid() = id
    private var remark: String? = null
    //addNull异常
    fun getRemark() = remark ?: throw NullPointerException()
    private var studentWorks: ArrayList<StudentWorkData>? = null
    //addNull异常 MeWork
    fun getStudentWorks() = studentWorks ?: throw NullPointerException()
    /**
     * File rows leave remark and studentWorks null, so their getters throw for these items.
     */
    constructor(itemType: Int, workFile: DatumFile?,onLine:Boolean=false){
        this.itemType=itemType
        this.mWorkFile=workFile
        noline=onLine
    }
    constructor(itemType: Int,remark:String?){
        this.itemType=itemType
        this.remark=remark
    }

    /**
     * Type-only rows, such as NO or NO_B, carry no data, so every null-checked getter throws.
     */
    constructor(itemType: Int) {
        this.itemType = itemType
    }

    /**
     * Rows for the student's own work; the only constructor that sets upload_time and id, which
     * otherwise stay empty.
     */
    constructor(itemType: Int, remark: String?,upload_time:String,id:String, studentWorks: ArrayList<StudentWorkData>?) {
        this.itemType = itemType
        this.remark = remark
        this.studentWorks = studentWorks
        this.upload_time = upload_time
        this.id = id
    }
}

/*
 * Lists entry and exit records showing the time, the parent with appellation, the student, and a
 * status line. The clock icon is resolved once from the current theme when the adapter is created,
 * then shown in every row.
 */
package com.evrebex.ui.me.adapter

import android.content.Context
import android.content.res.TypedArray
import android.widget.ImageView

import co.zenlenix.utils.ByImageLoaderUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evrebex.R
import com.evrebex.ui.me.bean.InOutRecords

class JYInOutAdapter(layoutid:Int,data:List<InOutRecords>, context: Context) : BaseQuickAdapter<InOutRecords, BaseViewHolder>(layoutid,data){

    var context: Context = context
    var icon_rtime: Int? = null

    /**
     * Reads the themed icon attribute and falls back to R.mipmap.icon_rtime when the theme does
     * not set it; recycle releases the TypedArray after its single use.
     */
    init {
        var ta: TypedArray = context.getTheme().obtainStyledAttributes(intArrayOf(R.attr.icon_icon_rtime))
        icon_rtime = ta.getResourceId(0, R.mipmap.icon_rtime)
        ta.recycle()
    }
    override fun convert(helper: BaseViewHolder, item: InOutRecords?) {
        helper.setText(R.id.time,item!!.date)
        helper.setText(R.id.jiazhang,"家长："+item.parent_name+"("+item.appellation+")")
        helper.setText(R.id.student,"学生："+item.student_name)
        var icon = helper.getView<ImageView>(R.id.icon)
        ByImageLoaderUtils.getInstance().displayIMG(icon_rtime!!,icon,context)
        // Only classify "1" counts as entering; any other value, null included, shows the leaving
        // text.
        if (item.classify=="1"){
            helper.setText(R.id.status,"进入晨星")
        }else{
            helper.setText(R.id.status,"离开晨星")
        }
    }
}

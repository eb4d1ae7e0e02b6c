/*
 * Renders class schedule entries with three row layouts that the init block registers for item
 * types 0, 1 and 2. convert chooses the branch from each item's type. Types 0 and 1 fill the same
 * views: room, hour name, note, the first teacher's avatar and name, and the date and time. Type 0
 * titles the row with the item's class_hour_name, while type 1 uses the fixed label "班会课".
 */
package com.evrebex.ui.me.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import co.zenlenix.utils.ByStrUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evrebex.R
import com.evrebex.ui.index.bean.CenterClassInfo

class JYClasstimeAdapter(data:List<CenterClassInfo>,context: Context) :BaseMultiItemQuickAdapter<CenterClassInfo,BaseViewHolder>(data) {

    var context: Context = context

    /**
     * The number passed to addItemType must equal the value getItemType returns for an item so
     * that the item gets this layout.
     */
    init {
        addItemType(0,R.layout.ad_classtime)
        addItemType(1,R.layout.ad_classmeeting)
        addItemType(2,R.layout.ad_classreport)
    }

    override fun convert(helper: BaseViewHolder, item: CenterClassInfo?) {
        when(item!!.getItemType()){
            0-> {
                helper.setText(R.id.classHourname,item!!.class_hour_name)
                helper.setText(R.id.classroom,item.room_name)
                helper.setText(R.id.className,item.hourname)
                helper.setText(R.id.classInfo,item.beizhu)
                helper.setText(R.id.classInfo,item.beizhu)
                var teacherhead = helper.getView<ImageView>(R.id.teacherhead)
                var teachername = helper.getView<TextView>(R.id.teachername)
                // Only the first teacher is shown even if the list holds several; an empty list
                // hides both teacher views.
                if (item!!.teacherinfo.size>0){
                    // A recycled row may come from a class without teachers.
                    teacherhead.visibility = View.VISIBLE
                    teachername.visibility = View.VISIBLE
                    // Placeholder and error use the same default head image, so a slow load and a
                    // failed avatar load look the same.
                    val options = RequestOptions()
                    options.placeholder(R.mipmap.tercher_head)
                    options.error(R.mipmap.tercher_head)
                    Glide.with(mContext!!).load(item.teacherinfo.get(0).avatar).apply(options).into(teacherhead)
                    ByStrUtil.setText(teachername,item.teacherinfo.get(0).name)
                }else{
                    teacherhead.visibility = View.GONE
                    teachername.visibility = View.GONE
                }
                // Date and time are joined with two spaces into a single label.
                helper.setText(R.id.classtime,item.class_date+"  "+item.time)
            }
            1-> {
                // Meeting rows use a fixed title instead of the item's class_hour_name; the other
                // fields are bound the same way as in type 0.
                helper.setText(R.id.classHourname,"班会课")
                helper.setText(R.id.classroom,item.room_name)
                helper.setText(R.id.className,item.hourname)
                helper.setText(R.id.classInfo,item.beizhu)
                helper.setText(R.id.classInfo,item.beizhu)
                var teacherhead = helper.getView<ImageView>(R.id.teacherhead)
                var teachername = helper.getView<TextView>(R.id.teachername)
                // Same teacher handling as the regular class row: show and load the first teacher,
                // or hide both views when none is listed.
                if (item!!.teacherinfo.size>0){
                    // A recycled row may come from a class without teachers.
                    teacherhead.visibility = View.VISIBLE
                    teachername.visibility = View.VISIBLE
                    val options = RequestOptions()
                    options.placeholder(R.mipmap.tercher_head)
                    options.error(R.mipmap.tercher_head)
                    Glide.with(mContext!!).load(item.teacherinfo.get(0).avatar).apply(options).into(teacherhead)
                    ByStrUtil.setText(teachername,item.teacherinfo!!.get(0).name)
                }else{
                    teacherhead.visibility = View.GONE
                    teachername.visibility = View.GONE
                }
                helper.setText(R.id.classtime,item.class_date+"  "+item.time)
            }
        }

    }
}

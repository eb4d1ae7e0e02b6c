/*
 * Lists students by name. Tapping a name sends its id and name to the listener, then closes the
 * ChangeStudentWindow if it is still showing. Every row shows a divider line except the last one.
 */
package com.evrebex.ui.me.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evrebex.R
import com.evrebex.ui.index.bean.StudentInfo
import com.evrebex.ui.me.model.OnSelectStudentListenr
import com.evrebex.ui.me.window.ChangeStudentWindow

class JYStudentInfoAdapter(
    layoutid: Int,
    data: MutableList<StudentInfo>,
    var onselect: OnSelectStudentListenr,
    var changeStudentWindow: ChangeStudentWindow
) :
    BaseQuickAdapter<StudentInfo, BaseViewHolder>(layoutid, data) {
    override fun convert(helper: BaseViewHolder, item: StudentInfo?) {
        helper.setText(R.id.studentnames,item!!.name)
        val line:View=helper.getView(R.id.jx_line)
        helper.getView<TextView>(R.id.studentnames).setOnClickListener ( View.OnClickListener {
            onselect.select(item!!.id,item!!.name)
            // The listener gets the choice before the window closes.
            if(changeStudentWindow.isShowing){
                changeStudentWindow.dismiss()
            }
        })

        // no divider below the last item
        if (helper.layoutPosition==data.size-1){
            // Both branches set visibility because a recycled holder may still be GONE from when
            // it was the last row.
            line.visibility=View.GONE
        }else{
            line.visibility=View.VISIBLE
        }


    }

}

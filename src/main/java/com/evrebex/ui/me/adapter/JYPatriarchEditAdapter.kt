/*
 * Binds each student code to a row showing its name and form of address, and reports taps to the
 * supplied listener with the row position and the item.
 */
package com.evrebex.ui.me.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evrebex.R
import com.evrebex.ui.me.bean.StudentCode
import com.evrebex.ui.me.model.OnItemStudentListener

class JYPatriarchEditAdapter(layoutid: Int, data: MutableList<StudentCode>, context: Context, onitem: OnItemStudentListener) : BaseQuickAdapter<StudentCode, BaseViewHolder>(layoutid, data) {
    var onitem:OnItemStudentListener= onitem
    override fun convert(helper: BaseViewHolder, item: StudentCode?) {
        helper.setText(R.id.name, item!!.name)
        helper.setText(R.id.chenghu, item.chenghu)
        helper.itemView.setOnClickListener {
            // layoutPosition is read at tap time, so it reflects the row's current position rather
            // than the one at bind time.
            onitem.select(helper.layoutPosition,item)
        }
    }
}

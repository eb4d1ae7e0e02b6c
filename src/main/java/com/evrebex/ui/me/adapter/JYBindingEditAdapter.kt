/*
 * Shows students as tappable name chips and tracks one selected student. A tap stores that item's
 * id, name, appellation and row position, redraws every row so only the matching id is
 * highlighted, then calls select() on the listener, which can read the choice through the getters.
 */
package com.evrebex.ui.me.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evrebex.R
import com.evrebex.ui.index.bean.StudentInfo
import com.evrebex.ui.me.model.OnChangeListenr

class JYBindingEditAdapter(layoutid: Int,data: List<StudentInfo>, onchange: OnChangeListenr) : BaseQuickAdapter<StudentInfo, BaseViewHolder>(layoutid,data) {

    var s_id = ""
    /**
     * Stays -1 until a name is tapped; it is then set from the tapped row's layoutPosition.
     */
    var s_position = -1
    var s_name = ""
    var s_appellation = ""
    var onchange: OnChangeListenr = onchange

    override fun convert(helper: BaseViewHolder, item: StudentInfo?) {
        var studentname = helper.getView<TextView>(R.id.studentname)
        // Highlighting matches by id rather than by position, so the chosen student keeps its
        // style wherever it sits in the list.
        if (s_id == item!!.id){
            studentname.setTextColor(ContextCompat.getColor(mContext, R.color.c_FFFFFF))
            studentname.setBackgroundResource(R.drawable.bg_cea665)
        }else{
            studentname.setTextColor(ContextCompat.getColor(mContext, R.color.c_818599))
            studentname.setBackgroundResource(R.drawable.bg_f5f6fa)
        }
        // A non-empty appellation is added in full-width parentheses, so name A with appellation B
        // shows as "A（B）".
        if (!TextUtils.isEmpty(item!!.appellation)){
            studentname.setText(item!!.name+"（"+item!!.appellation+"）")
        }else{
            studentname.setText(item!!.name)
        }

        studentname.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                s_id = item!!.id
                s_name = item!!.name
                s_appellation = item!!.appellation
                s_position = helper!!.layoutPosition
                // A full refresh is needed so the row that was highlighted before gets its
                // unselected style back.
                notifyDataSetChanged()
                onchange.select()
            }

        })
    }
    fun getSid():String{
        return s_id
    }
    fun getSName():String{
        return s_name
    }
    fun getSPosition():Int{
        return s_position
    }
    fun getSappellation():String{
        return s_appellation
    }

}

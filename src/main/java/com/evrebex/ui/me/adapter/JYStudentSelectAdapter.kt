/*
 * Shows students as toggleable rows. An is_bang value of "1" means selected: the row shows a check
 * image, a gold background and gold text. Any other value hides the image and greys the row. A tap
 * flips is_bang on the data item itself and restyles the views in place. It then calls the
 * listener with an empty id and name, so the listener learns only that the selection changed and
 * must read the list to find which students are chosen.
 */
package com.evrebex.ui.me.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import co.zenlenix.utils.ByImageLoaderUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evrebex.R
import com.evrebex.ui.me.bean.StudentBinding
import com.evrebex.ui.me.model.OnSelectStudentListenr

class JYStudentSelectAdapter(
    layoutid: Int,
    data: MutableList<StudentBinding>,
    var onselect: OnSelectStudentListenr,
    var context: Context,
    var iconXuanzhong: Drawable?
) :
    BaseQuickAdapter<StudentBinding, BaseViewHolder>(layoutid, data) {
    override fun convert(helper: BaseViewHolder, item: StudentBinding?) {
        val studentname:TextView=helper.getView(R.id.studentname)
        val select:RelativeLayout=helper.getView(R.id.select)
        val selectimg:ImageView=helper.getView(R.id.selectimg)

        // The check image is loaded on every bind. Only its visibility changes with selection.
        ByImageLoaderUtils.getInstance().displayIMG(iconXuanzhong!!, selectimg, context)
        studentname.setText(item!!.name)

        // toggles the binding state ("1" = selected) and restyles the item
        select.setOnClickListener {
            // The views are restyled directly, without a rebind. Because is_bang is changed on the
            // item object, a later bind of this row through the block below shows the same state.
            if (item.is_bang.equals("1")){
                item.is_bang = "0"
                selectimg.visibility=View.GONE
                select.setBackgroundResource(R.drawable.bg_f5f6fa)
                studentname.setTextColor(ContextCompat.getColor(context, R.color.c_8D8F99))
            }else{
                item.is_bang = "1"
                select.setBackgroundResource(R.drawable.bg_cea665_solid_fffae8)
                studentname.setTextColor(ContextCompat.getColor(context, R.color.c_CEA665))
                selectimg.visibility=View.VISIBLE
            }
            onselect.select("","")
        }
        // Any value other than "1", such as "0", gets the unselected style. Each branch sets all
        // three properties, so a recycled row never keeps another student's look.
        if (item.is_bang.equals("1")){
            selectimg.visibility=View.VISIBLE
            select.setBackgroundResource(R.drawable.bg_cea665_solid_fffae8)
            studentname.setTextColor(ContextCompat.getColor(context, R.color.c_CEA665))
        }else{
            selectimg.visibility=View.GONE
            select.setBackgroundResource(R.drawable.bg_f5f6fa)
            studentname.setTextColor(ContextCompat.getColor(context, R.color.c_8D8F99))
        }
    }

}

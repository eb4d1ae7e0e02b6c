/*
 * Lists orders with their number, creation time, class name and course count, plus a label shown
 * only for one status. Two icon resources come from the theme once in init and are shown in every
 * row. Tapping a row opens the order detail screen for that order's id.
 */
package com.evrebex.ui.me.adapter

import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByStrUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evrebex.R
import com.evrebex.ui.me.activity.JYOrderInfoActivity
import com.evrebex.ui.me.bean.Order

class JYOrderAdapter(layoutid:Int,data:List<Order>,context: Context) : BaseQuickAdapter<Order, BaseViewHolder>(layoutid,data) {

    var context: Context = context
    var icon_rtime: Int? = null
    var iconIconRightArrow: Int? = null

    init {
        // Indexes 0 and 1 in the lookups below follow the order of this attribute array; each
        // lookup falls back to a bundled mipmap when the theme leaves that attribute unset.
        var ta: TypedArray = context.getTheme().obtainStyledAttributes(intArrayOf(R.attr.icon_icon_rtime,R.attr.icon_icon_right_arrow))
        icon_rtime = ta.getResourceId(0, R.mipmap.icon_rtime)
        iconIconRightArrow = ta.getResourceId(1, R.mipmap.icon_right_arrow)
        ta.recycle()
    }
    override fun convert(helper: BaseViewHolder, item: Order?) {
        helper.setText(R.id.ordernumber,"订单编号："+item!!.order_no)
        var retreatclass = helper.getView<TextView>(R.id.retreatclass)
        // Status "2" shows the retreat label. Both branches set the two amount fields to empty
        // text, so a recycled row never keeps an old amount.
        if (item.status=="2"){
            retreatclass.visibility = View.VISIBLE
            helper.setText(R.id.jine,"")
            helper.setText(R.id.money,"")
        }else{
            retreatclass.visibility = View.GONE
            helper.setText(R.id.jine,"")
            helper.setText(R.id.money,"")
        }
        var timeicon = helper.getView<ImageView>(R.id.timeicon)
        ByImageLoaderUtils.getInstance().displayIMG(icon_rtime!!,timeicon,context)
        var righticon = helper.getView<ImageView>(R.id.righticon)
        ByImageLoaderUtils.getInstance().displayIMG(iconIconRightArrow!!,righticon,context)
        helper.setText(R.id.time,item.create_at)
        helper.setText(R.id.classname,item.classname)
        // Exactly one course reads "共1种课程"; any other parsed count, such as 3, reads "等3种课程".
        if (ByStrUtil.parseInt(item.classcount)==1) {
            helper.setText(R.id.classtype, "共" + item.classcount + "种课程")
        }else{
            helper.setText(R.id.classtype, "等" + item.classcount + "种课程")
        }
        helper.itemView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // The order's id is passed under the extra key "oid" for the detail screen.
                context.startActivity(Intent(context,JYOrderInfoActivity::class.java).putExtra("oid",item.id))
            }

        })
    }
}

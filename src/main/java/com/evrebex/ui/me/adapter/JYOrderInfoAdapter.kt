/*
 * Binds each order to one list row: course and category labels, pricing, validity, a refund badge
 * and block chosen by refund status, and a schedule button. Tapping the schedule button hands the
 * order's selected-class id to the listener supplied by the owner, which decides what to show.
 * Rows are recycled, so every branch sets each view's state explicitly.
 */
package com.evrebex.ui.me.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import co.zenlenix.utils.ByImageLoaderUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evrebex.R
import com.evrebex.ui.me.model.OnSelectStudentListenr

class JYOrderInfoAdapter(layoutid: Int, data: MutableList<com.evrebex.ui.me.bean.OrderInfo>, context: Context, onSelectStudentListenr: OnSelectStudentListenr) : BaseQuickAdapter<com.evrebex.ui.me.bean.OrderInfo, BaseViewHolder>(layoutid, data) {
    var context: Context = context
    var onSelectStudentListenr:OnSelectStudentListenr= onSelectStudentListenr
    /**
     * A null item throws at the !! assertion, so the list must not hold nulls.
     */
    override fun convert(helper: BaseViewHolder, item: com.evrebex.ui.me.bean.OrderInfo?) {
        helper.setText(R.id.jigou,item!!.iname)
        // The label joins optional subject and sub-subject names, each followed by "/", then the
        // class type and format; for example an empty subject, sub-subject "B", type "1" and
        // property "2" give "B/正课/1v1". Any type other than "1" is shown as a trial and any
        // property other than "1" as 1v1.
        helper.setText(R.id.type,(if(TextUtils.isEmpty(item.kemu_name)) "" else item.kemu_name+ "/")+(if(!TextUtils.isEmpty(item.zikemu_name)) item.zikemu_name+ "/" else "")+(if(item.type.equals("1")) "正课" else "试听")+ "/"+(if(item.property.equals("1")) "小班课" else "1v1"))
        val tuike = helper.getView<TextView>(R.id.tuike)
        val allclassprice = helper.getView<TextView>(R.id.allclassprice)
        val paike = helper.getView<Button>(R.id.paike)
        val tuikejiage= helper.getView<RelativeLayout>(R.id.tuikejiage)
        val validity_end_at= helper.getView<TextView>(R.id.validity_end_at)
        // Refund status "1" shows the in-progress badge but keeps the schedule button and expiry
        // date; "2" shows the refunded badge, greys the total, hides the button and expiry, and
        // reveals the refund block; any other value hides the badge.
        if(item.tui_status.equals("1")){
            tuike.text="退款中"
            tuike.visibility=View.VISIBLE
            tuike.setBackgroundResource(R.drawable.bg_fc5e63_left_50)
            allclassprice.setTextColor(ContextCompat.getColor(context,R.color.c_CEA665))
            paike.visibility=View.VISIBLE
            tuikejiage.visibility=View.GONE
            validity_end_at.visibility=View.VISIBLE
        }else if(item.tui_status.equals("2")){
            tuike.text="已退款"
            tuike.visibility=View.VISIBLE
            tuike.setBackgroundResource(R.drawable.bg_cea665_left_50)
            allclassprice.setTextColor(ContextCompat.getColor(context,R.color.c_8D8F99))
            paike.visibility=View.GONE
            tuikejiage.visibility=View.VISIBLE
            validity_end_at.visibility=View.GONE
        }else{
            tuike.visibility=View.GONE
            // The background is reset even though the badge is hidden, so a recycled row carries
            // no styling from its previous order.
            tuike.setBackgroundResource(R.drawable.bg_fc5e63_left_50)
            allclassprice.setTextColor(ContextCompat.getColor(context,R.color.c_CEA665))
            paike.visibility=View.VISIBLE
            tuikejiage.visibility=View.GONE
            validity_end_at.visibility=View.VISIBLE
        }
        val imageView= helper.getView<ImageView>(R.id.classnameicon)
        ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_ke,imageView,context)
        helper.setText(R.id.classname, item.name)
        helper.setText(R.id.classcount, "共${item.class_hour}课时")
        helper.setText(R.id.classprice, "单价：¥${item.unit_price}")
        helper.setText(R.id.allclassprice, "支付：¥${item.price}")
        helper.setText(R.id.validity_end_at, "有效期至${item.validity_end_at}")
        // Status "0" disables the button and greys its label; a disabled button does not react to
        // taps, so the listener below only fires for other statuses.
        if(item.status.equals("0")){
            paike.setEnabled(false)
            paike.text="暂无排课"
            paike.setTextColor(ContextCompat.getColor(context,R.color.c_C9CCD6))
        }else{
            paike.isEnabled=true
            paike.text="查看时间"
            paike.setTextColor(ContextCompat.getColor(context,R.color.c_CEA665))
        }
        paike.setOnClickListener {
            //获取item的选课id
            onSelectStudentListenr.select(item.studentClassid, "")
        }
        helper.setText(R.id.tuicount, "退课${item.tuikuan_hours}课时")
        helper.setText(R.id.tuiprice, "优惠了：¥${item.youhui_price}")
        helper.setText(R.id.tuiallprice, "退款：¥${item.tuikuan_price}")
        val tuiprice = helper.getView<TextView>(R.id.tuiprice)
        val tuiallprice = helper.getView<TextView>(R.id.tuiallprice)
        // The discount line is hidden only when the price string is exactly "0.00"; a value such
        // as "0" or "0.0" still shows it.
        tuiprice.visibility = if (item.youhui_price == "0.00") View.GONE else View.VISIBLE
    }
}

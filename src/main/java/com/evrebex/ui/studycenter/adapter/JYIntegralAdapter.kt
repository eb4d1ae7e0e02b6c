/*
 * Shows an integral history list with four item types, each bound to its own layout: a header with
 * a toggle, earning and expenditure records prefixed + and -, and a blank placeholder. The
 * constructor reads icon resource ids from the current theme once, falling back to mipmap
 * defaults, and convert reuses them on every bind. Tapping the header toggle notifies the
 * OnChangeListener, set through setOnChangeListener or the ontask property, and flips the header
 * label between 收入 and 支出.
 */
package com.evrebex.ui.studycenter.adapter

import android.content.Context
import android.content.res.TypedArray
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import co.zenlenix.utils.ByImageLoaderUtils

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evrebex.R
import com.evrebex.ui.studycenter.bean.Integral
import com.evrebex.ui.studycenter.bean.IntegralRecord
import com.evrebex.ui.studycenter.model.OnChangeListener

class JYIntegralAdapter(context: Context, data: List<Integral>) : BaseMultiItemQuickAdapter<Integral, BaseViewHolder>(data) {

    var ontask: OnChangeListener? = null

    var context: Context
    var iconIconWurenwu: Int? = null
    var jifenIconJifen: Int? = null
    var iconSheetIconQihuan: Int? = null

    var iconWurenwu: Int? = null

    init {
        this.context = context

        // The positions in this array are the indexes read below, so reordering the attributes
        // means changing those indexes too; the first and last entries name the same attribute.
        val array: TypedArray = context.theme.obtainStyledAttributes(
                intArrayOf(R.attr.icon_icon_wurenwu,
                        R.attr.icon_jifen_icon_jifen,
                        R.attr.icon_sheet_icon_qihuan,
                        R.attr.icon_icon_wurenwu))
        iconIconWurenwu = array.getResourceId(0, R.mipmap.icon_wurenwu)
        jifenIconJifen = array.getResourceId(1, R.mipmap.jifen_icon_jifen)
        iconSheetIconQihuan = array.getResourceId(2, R.mipmap.sheet_icon_qihuan)
        iconWurenwu = array.getResourceId(3, R.mipmap.icon_wurenwu)
        // The TypedArray must be recycled after reading; the fields keep only the int ids.
        array.recycle()
        // Each item's type selects its layout here, and convert handles the same four constants.
        addItemType(Integral.TITLE, R.layout.ad_integralheader)
        addItemType(Integral.EARNING_RECORD, R.layout.ad_record)
        addItemType(Integral.EXPENDITURE_RECORD, R.layout.ad_record_expenditure)
        addItemType(Integral.BLANK, R.layout.ad_record_blank)
    }

    override fun convert(helper: BaseViewHolder, item: Integral?) {
        when (helper.itemViewType) {
            Integral.TITLE -> {
                val changeicon = helper.getView<ImageView>(R.id.changeicon)

                // The !! holds because init assigns every icon field before any bind.
                ByImageLoaderUtils.getInstance().displayIMGCenterCorp(iconSheetIconQihuan!!, changeicon, context)
                val jifenicon = helper.getView<ImageView>(R.id.jifenicon)
                ByImageLoaderUtils.getInstance().displayIMG(jifenIconJifen!!, jifenicon, context)
                val changeli = helper.getView<RelativeLayout>(R.id.changeli)
                val jifenstatus = helper.getView<TextView>(R.id.jifenstatus)
                // The listener is notified before the label flips, and the label text alone
                // records the current mode; binding this header again does not reset it.
                changeli.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        ontask?.onChange()
                        if (jifenstatus.text == "收入") {
                            jifenstatus.text = "支出"
                        } else {
                            jifenstatus.text = "收入"
                        }
                    }
                })
            }
            Integral.EARNING_RECORD -> {
                // Record rows need a non-null item that carries an IntegralRecord. Only the sign
                // prefix differs between earning and expenditure rows, so integral "10" shows as
                // +10 or -10.
                val integralRecord: IntegralRecord = item!!.getIntegralRecord()
                helper.setText(R.id.classhour, integralRecord.classhourinfo)
                        .setText(R.id.time, integralRecord.execution_time)
                        .setText(R.id.integral, "+" + integralRecord.integral)
            }
            Integral.EXPENDITURE_RECORD -> {
                val integralRecord: IntegralRecord = item!!.getIntegralRecord()
                helper.setText(R.id.classhour, integralRecord.classhourinfo)
                        .setText(R.id.time, integralRecord.execution_time)
                        .setText(R.id.integral, "-" + integralRecord.integral)
            }
            Integral.BLANK -> {
                val imageView: ImageView = helper.getView<ImageView>(R.id.blank_icon)
                ByImageLoaderUtils.getInstance().displayIMG(iconWurenwu!!, imageView, context)
            }
        }
    }

    fun setOnChangeListener(ontask: OnChangeListener) {
        this.ontask = ontask
    }
}

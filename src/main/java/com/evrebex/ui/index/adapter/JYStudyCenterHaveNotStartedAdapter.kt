/*
 * Binds class-hour rows for items whose hourstatus and status are both "0", using the
 * ad_havenotstarted layout. The constructor stores the context and callback and resolves a themed
 * make-up icon. convert sets up the same shared parts as the frozen row: team name, make-up icon
 * and click, is_ban colours, texts, first teacher, and a status icon and label. It adds a homework
 * button and a material button, shown by is_zuoye and is_ziliao. Both call the callback's work
 * with the same item fields, and the last argument is "1" for homework and "2" for material. A
 * "choose" icon, shown by is_qing, opens a FunctionWindow for the item's id.
 */
package com.evrebex.ui.index.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByStrUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evrebex.R
import com.evrebex.ui.index.bean.CenterClassInfo
import com.evrebex.ui.index.model.OnCallBackListener
import com.evrebex.ui.studycenter.window.FunctionWindow
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * desc   : 未开始
 */

class JYStudyCenterHaveNotStartedAdapter(context: Context, onClickListener: OnCallBackListener) :
    ItemViewDelegate<CenterClassInfo> {
   /**
    * Set in init before anything else runs, and then dereferenced with !! throughout convert.
    */
   var mContext: Context?
    var monClickListener: OnCallBackListener? = null
   /**
    * Drawable id resolved once in init from the theme, with icon_bkbs as the fallback; shown on
    * every bind.
    */
   var iconIconBkbs: Int?

    override fun isForViewType(
        item: CenterClassInfo?,
        position: Int
    ): Boolean {
        // Both fields must be "0". For example, hourstatus "0" with status "1" gives false, and
        // the row is left to another delegate.
        return if (item!!.hourstatus.equals("0") && item!!.status.equals("0")) {
            true
        } else {
            false
        }
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.ad_havenotstarted
    }


    override fun convert(
        holder: ViewHolder?,
        item: CenterClassInfo?,
        position: Int
    ) {
        val classHourNames: TextView = holder!!.getView(R.id.classHourname)
        val clssNames: TextView = holder.getView(R.id.className)
        val classInfos: TextView = holder.getView(R.id.classInfo)
        val teacherHeads: ImageView = holder.getView(R.id.teacherhead)
        val teacherNames: TextView = holder.getView(R.id.teachername)
        val classTimes: TextView = holder.getView(R.id.classtime)
        val statues: ImageView = holder.getView(R.id.status)
        val statuesNames: TextView = holder.getView(R.id.statusname)
        val choose: ImageView = holder.getView(R.id.choose)
        val classhour: RelativeLayout = holder.getView(R.id.classhour)

        // 补课图标 1:显示 其他:隐藏
        val pingjiaa: ImageView = holder.getView(R.id.pingjia)
        // The icon is loaded on every bind; is_bu decides only its visibility further down.
        ByImageLoaderUtils.getInstance().displayIMG(iconIconBkbs!!, pingjiaa, mContext!!)

        val team_name: TextView = holder.getView(R.id.team_name)
        team_name.text = item!!.team_name

        val classDatum: Button = holder.getView(R.id.classDatum)
        val homework: Button = holder.getView(R.id.homework)
        // The homework button shows only when is_zuoye is "1". GONE removes it from the layout, so
        // the material button can take its place.
        if (item!!.is_zuoye.equals("1")) {
            homework.visibility=View.VISIBLE
        } else {
            homework.visibility=View.GONE
        }
        // The material button follows the same rule with is_ziliao.
        if (item!!.is_ziliao.equals("1")) {
            classDatum.visibility=View.VISIBLE
        } else {
            classDatum.visibility=View.GONE
        }

        // Sends the item's ids, status and both flags, with "2" marking a material tap. The null
        // check skips the call instead of throwing.
        classDatum.setOnClickListener(View.OnClickListener {
            if (monClickListener != null) {
                monClickListener!!.work(
                    item!!.classhourid,
                    item!!.id,
                    item!!.status,
                    item!!.is_zuoye,
                    item!!.is_ziliao,
                    "2"
                )
            }
        })

        // Same call as the material button, but "1" marks a homework tap, so the receiver tells
        // the two buttons apart only by this last argument.
        homework.setOnClickListener(View.OnClickListener {
            if (monClickListener != null) {
                monClickListener!!.work(
                    item!!.classhourid, item!!.id, item!!.status, item!!.is_zuoye, item!!.is_ziliao, "1"
                )
            }
        })

        // The choose icon shows only when is_qing is "1".
        if (item!!.is_qing.equals("1")) {
            choose.visibility=View.VISIBLE
        } else {
            choose.visibility=View.GONE
        }
        if (item!!.is_bu.equals("1")) {
            pingjiaa.visibility=View.VISIBLE
        } else {
            pingjiaa.visibility=View.GONE
        }
        // Unlike the buttons above, there is no null check here; the !! throws if the listener is
        // null.
        pingjiaa.setOnClickListener(View.OnClickListener {
            monClickListener!!.makeup(item!!.make_class_name,
                item!!.make_class_at,
                item!!.make_class_key,
                item!!.leave_reason,
                item!!.leave_at
            )
        })

        val team_views: RelativeLayout = holder.getView(R.id.team_view)
        // Both branches set both backgrounds, so recycled rows never keep the previous item's
        // colour pair.
        if (item!!.is_ban.equals("1")) {
            classhour.setBackgroundResource(R.mipmap.sign_biaoqianb)
            team_views.setBackgroundResource(R.drawable.bg_e1c993)
        } else {
            classhour.setBackgroundResource(R.mipmap.sign_biaoqian)
            team_views.setBackgroundResource(R.drawable.bg_b0b3c0)
        }
        // Builds a new FunctionWindow on each tap with the context, callback and this item's id.
        // It passes the tapped view to setShowBottom.
        choose.setOnClickListener(View.OnClickListener {
            FunctionWindow(mContext, monClickListener, item!!.id)
                .setShowBottom(it)
        })
        // The status label is always the not-started string, whatever the item holds.
        statuesNames.text = mContext!!.getString(R.string.jy_notstared)
        ByStrUtil.setText(classHourNames, item!!.class_hour_name)
        ByStrUtil.setText(clssNames, item!!.hourname)
        ByStrUtil.setText(classInfos, item!!.beizhu)
        // Shows only the first teacher; when the list is empty, both the avatar and the name are
        // hidden.
        if (item.teacherinfo.size > 0) {
            teacherHeads.visibility = View.VISIBLE
            teacherNames.visibility = View.VISIBLE
            val options = RequestOptions()
            options.placeholder(R.mipmap.tercher_head)
            options.error(R.mipmap.tercher_head)
            Glide.with(mContext!!).load(item.teacherinfo.get(0).avatar)
                .apply(options).into(teacherHeads)
            ByStrUtil.setText(teacherNames, item.teacherinfo.get(0).name)
        } else {
            teacherHeads.visibility = View.GONE
            teacherNames.visibility = View.GONE
        }

        // Date and time are joined with two spaces. For example, "Tue" and "14:00" become "Tue
        // 14:00".
        ByStrUtil.setText(classTimes, item.class_date + "  " + item.time)

        ByImageLoaderUtils.pImageLoaderUtils.displayIMG(
            R.mipmap.icon_weikaishi,
            statues,
            mContext!!
        )
        // setOnClickListener replaces the material listener set earlier with an identical call, so
        // this one is what runs on tap.
        classDatum.setOnClickListener {
            if (monClickListener != null) {
                monClickListener!!.work(item!!.classhourid, item!!.id, item!!.status, item!!.is_zuoye, item!!.is_ziliao, "2")
            }
        }
        // The choose icon image is loaded on every bind, even when is_qing has hidden it.
        ByImageLoaderUtils.pImageLoaderUtils.displayIMG(
            R.mipmap.icon_cbb,
            choose,
            mContext!!
        )
    }

     /**
      * The context and callback are stored first, then the theme attribute is read and the
      * TypedArray recycled once its value is taken.
      */
     init {
        mContext=context
        monClickListener = onClickListener

        val attrss = context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_icon_bkbs))
        iconIconBkbs = attrss.getResourceId(0, R.mipmap.icon_bkbs)
        attrss.recycle()
    }
}

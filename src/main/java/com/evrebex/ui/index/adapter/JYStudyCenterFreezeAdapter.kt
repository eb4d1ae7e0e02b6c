/*
 * Binds one class-hour row for items whose hourstatus is "4", using the ad_freeze layout in a
 * multi-item-type RecyclerView adapter. The constructor reads a themed make-up icon once and keeps
 * the context and callback. convert then fills the row on every bind: the team name, the make-up
 * icon and its click, the colour pair chosen by is_ban, the texts, the first teacher, and a fixed
 * frozen label and status icon. Tapping the make-up icon passes five make-up and leave fields of
 * the item to the callback's makeup.
 */
package com.evrebex.ui.index.adapter

import android.content.Context
import android.view.View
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
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

/**
 * desc   : 已冻结
 */
class JYStudyCenterFreezeAdapter(context: Context, onClickListener: OnCallBackListener) :
    ItemViewDelegate<CenterClassInfo> {
    /**
     * Assigned in init from the non-null constructor argument; convert uses it with !! for
     * strings, image loading and Glide.
     */
    var mContext: Context?
     var iconIconBkbs: Int?

    var monClickListener: OnCallBackListener? = null
    /**
     * Claims a row only when hourstatus equals "4". For example, hourstatus "0" gives false, so
     * another delegate must handle that item. A null item throws at the !!.
     */
    override fun isForViewType(
        item: CenterClassInfo?,
        position: Int
    ): Boolean {
        return if (item!!.hourstatus.equals("4")) {
            true
        } else {
            false
        }
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.ad_freeze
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
        val classhour: RelativeLayout = holder.getView(R.id.classhour)
        // 补课图标 1:显示 其他:隐藏
        val pingjiaa: ImageView = holder.getView(R.id.pingjia)
        // The themed icon is loaded on every bind, whatever is_bu is; only its visibility changes
        // below.
        ByImageLoaderUtils.getInstance().displayIMG(iconIconBkbs!!, pingjiaa, mContext!!)
        val team_name: TextView = holder.getView(R.id.team_name)
        team_name.text = item!!.team_name
        // Only the exact string "1" shows the make-up icon; any other value hides it with GONE, so
        // it takes no space.
        if (item!!.is_bu.equals("1")) {
            pingjiaa.visibility=View.VISIBLE
        } else {
            pingjiaa.visibility=View.GONE
        }
        // The listener is attached even when the icon is hidden. It reads the item captured for
        // this bind, so a recycled view always reports its current item.
        pingjiaa.setOnClickListener(View.OnClickListener {
           monClickListener!!.makeup(item!!.make_class_name,
               item!!.make_class_at,
               item!!.make_class_key,
               item!!.leave_reason,
               item!!.leave_at
           )
        })
        val team_views: RelativeLayout = holder.getView(R.id.team_view)
        // Both branches set both backgrounds, so a recycled view never keeps the previous item's
        // colours.
        if (item!!.is_ban.equals("1")) {
            classhour.setBackgroundResource(R.mipmap.sign_biaoqianb)
            team_views.setBackgroundResource(R.drawable.bg_e1c993)
        } else {
            classhour.setBackgroundResource(R.mipmap.sign_biaoqian)
            team_views.setBackgroundResource(R.drawable.bg_b0b3c0)
        }
        // The status label is always the frozen string; no item field affects it.
        statuesNames.text=mContext!!.getString(R.string.jy_freeze)

        ByStrUtil.setText(classHourNames, item!!.class_hour_name)
        ByStrUtil.setText(clssNames, item!!.hourname)
        ByStrUtil.setText(classInfos, item!!.beizhu)
        // Only teacherinfo[0] is shown. An empty list hides both the avatar and the name. The
        // placeholder and the error image are the same drawable.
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

        // Date and time are joined with two spaces. For example, "Mon" and "9:00" become "Mon
        // 9:00".
        ByStrUtil.setText(classTimes, item.class_date + "  " + item.time)

        ByImageLoaderUtils.pImageLoaderUtils.displayIMG(
            R.mipmap.icon_tingke,
            statues,
            mContext!!
        )
    }

    /**
     * Reads the icon_icon_bkbs attribute from the context's theme. If the theme does not define
     * it, icon_bkbs is used. recycle must come after getResourceId, because the TypedArray cannot
     * be read once recycled.
     */
    init {
        val attrss = context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_icon_bkbs))
        iconIconBkbs = attrss.getResourceId(0, R.mipmap.icon_bkbs)
        attrss.recycle()

        monClickListener = onClickListener
        mContext=context
    }
}

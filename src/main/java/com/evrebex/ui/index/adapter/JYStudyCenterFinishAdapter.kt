/*
 * Binds each CenterClassInfo whose hourstatus is "3", or "0" together with status "2", into the
 * ad_finish layout, as one delegate of a multi-type RecyclerView adapter. init keeps the context
 * and listener and resolves a themed icon id, which convert later loads into the pingjia image.
 * convert runs on every bind: it sets each view's text, image and visibility and replaces the
 * click handlers. Those handlers forward to the shared OnCallBackListener through work or makeup.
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
import com.zhy.adapter.recyclerview.base.ItemViewDelegate
import com.zhy.adapter.recyclerview.base.ViewHolder

class JYStudyCenterFinishAdapter(
    context: Context,
    onClickListener: OnCallBackListener
) :
    ItemViewDelegate<CenterClassInfo> {

    var mContext: Context? = null

    var monClickListener: OnCallBackListener? = null

    /**
     * Resource id read from the theme in init; convert dereferences it with !!, which holds
     * because init always assigns it.
     */
    var iconIconBkbs: Int? = null

    init {
        mContext = context
        monClickListener = onClickListener

        var typeA = context.theme.obtainStyledAttributes(
            intArrayOf(R.attr.icon_icon_bkbs)
        )
        // Falls back to R.mipmap.icon_bkbs when the current theme does not define icon_icon_bkbs.
        iconIconBkbs = typeA.getResourceId(0, R.mipmap.icon_bkbs)
        // The TypedArray has to be recycled after reading, so typeA must not be touched past this
        // call.
        typeA.recycle()
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.ad_finish
    }

    override fun isForViewType(
        item: CenterClassInfo?,
        position: Int
    ): Boolean {
        // A null item throws at the !! before either condition is checked.
        if (item!!.hourstatus.equals("3")) {
            return true
        } else if (item.hourstatus.equals("0") && item.status.equals("2")) {
            return true
        }
        return false
    }

    override fun convert(
        holder: ViewHolder?,
        centerClassInfo: CenterClassInfo?,
        position: Int
    ) {
        var classHourName = holder!!.getView<TextView>(R.id.classHourname)
        var className = holder!!.getView<TextView>(R.id.className)
        var classInfo = holder!!.getView<TextView>(R.id.classInfo)
        var teacherHead = holder!!.getView<ImageView>(R.id.teacherhead)
        var teacherName = holder!!.getView<TextView>(R.id.teachername)
        var classTime = holder!!.getView<TextView>(R.id.classtime)
        var statusIcon = holder!!.getView<ImageView>(R.id.status)
        var statusName = holder!!.getView<TextView>(R.id.statusname)
        var classDatum = holder!!.getView<Button>(R.id.classDatum)
        var homework = holder!!.getView<Button>(R.id.homework)
        var classhour = holder!!.getView<RelativeLayout>(R.id.classhour)
        var makeClass = holder!!.getView<ImageView>(R.id.pingjia)
        // The themed icon is loaded into pingjia on every bind, even when is_bu then hides the
        // view.
        ByImageLoaderUtils.getInstance().displayIMG(iconIconBkbs!!, makeClass, mContext!!)
        var teamName = holder!!.getView<TextView>(R.id.team_name)
        // Each visibility below is set in both branches, because a recycled holder still carries
        // the previous row's state.
        teamName.setText(centerClassInfo!!.team_name)
        // is_zuoye and is_ziliao are compared with the string "1"; any other value hides the
        // matching button.
        if (centerClassInfo.is_zuoye == 1.toString()) {
            homework.visibility = View.VISIBLE
        } else {
            homework.visibility = View.GONE
        }
        if (centerClassInfo.is_ziliao == 1.toString()) {
            classDatum.visibility = View.VISIBLE
        } else {
            classDatum.visibility = View.GONE
        }
        if (centerClassInfo.is_bu.equals("1")) {
            makeClass.visibility = View.VISIBLE
        } else {
            makeClass.visibility = View.GONE
        }
        // Passes this row's make_class_* and leave_* fields to makeup. The listener is reassigned
        // on each bind so a reused view reports the item it currently shows.
        makeClass.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                monClickListener!!.makeup(
                    centerClassInfo.make_class_name
                    , centerClassInfo.make_class_at, centerClassInfo.make_class_key,
                    centerClassInfo.leave_reason, centerClassInfo.leave_at
                )
            }
        })
        var teamView = holder!!.getView<RelativeLayout>(R.id.team_view)
        // When is_ban is "1", the classhour label and team_view switch to their alternative
        // backgrounds; otherwise the default pair is restored.
        if (centerClassInfo.is_ban.equals("1")) {
            classhour.setBackgroundResource(R.mipmap.sign_biaoqianb)
            teamView.setBackgroundResource(R.drawable.bg_e1c993)
        } else {
            classhour.setBackgroundResource(R.mipmap.sign_biaoqian)
            teamView.setBackgroundResource(R.drawable.bg_b0b3c0)
        }
        // Status text and the icon_yijieshu icon are fixed for every row this delegate accepts,
        // whichever of its two hourstatus conditions matched.
        statusName.setText(mContext!!.getString(R.string.jy_finish))
        ByStrUtil.setText(classHourName, centerClassInfo.class_hour_name)
        ByStrUtil.setText(className, centerClassInfo.hourname)
        ByStrUtil.setText(classInfo, centerClassInfo.beizhu)
        // Only the first teacherinfo entry is displayed; the size check keeps index 0 in range.
        if (centerClassInfo.teacherinfo.size > 0) {
            // recycled rows may have hidden these views before
            teacherHead.visibility = View.VISIBLE
            teacherName.visibility = View.VISIBLE
            var option = RequestOptions()
            option.placeholder(R.mipmap.tercher_head)
            // The tercher_head image serves both as the loading placeholder and as the image shown
            // when the avatar fails to load.
            option.error(R.mipmap.tercher_head)
            Glide.with(mContext!!).load(centerClassInfo.teacherinfo[0].avatar)
                .apply(option).into(teacherHead)
            ByStrUtil.setText(teacherName, centerClassInfo.teacherinfo[0].name)
        } else {
            teacherHead.visibility = View.GONE
            teacherName.visibility = View.GONE
        }

        // class_date and time are joined with two spaces into a single line of text.
        ByStrUtil.setText(classTime, centerClassInfo.class_date + "  " + centerClassInfo.time)
        ByImageLoaderUtils.pImageLoaderUtils.displayIMG(
            R.mipmap.icon_yijieshu,
            statusIcon,
            mContext!!
        )
        // Click handlers are replaced on every bind so each closure captures the current
        // centerClassInfo. The last work argument, "2" here and "1" on homework, tells the
        // listener which button fired.
        classDatum.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (monClickListener != null) {
                    monClickListener!!.work(
                        centerClassInfo.classhourid,
                        centerClassInfo.id, centerClassInfo.status, centerClassInfo.is_zuoye,
                        centerClassInfo.is_ziliao, 2.toString()
                    )
                }
            }
        })
        // Sends the same row fields as classDatum; only the final "1" argument differs, so the
        // listener can tell the buttons apart.
        homework.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (monClickListener != null) {
                    monClickListener!!.work(
                        centerClassInfo.classhourid,
                        centerClassInfo.id, centerClassInfo.status, centerClassInfo.is_zuoye,
                        centerClassInfo.is_ziliao, 1.toString()
                    )
                }
            }
        })
    }
}

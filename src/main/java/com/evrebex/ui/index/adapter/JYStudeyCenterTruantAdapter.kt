/*
 * Binds each CenterClassInfo whose hourstatus is "2" into the ad_truant layout, as one delegate of
 * a multi-type RecyclerView adapter. The constructor keeps the context and listener and resolves a
 * themed icon id. isForViewType picks the rows, and convert fills every view and attaches click
 * handlers on each bind. The classDatum and homework buttons report through the listener's work
 * method, and the pingjia image reports through makeup.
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

class JYStudeyCenterTruantAdapter(
    context: Context,
    onClickListener: OnCallBackListener
) :
    ItemViewDelegate<CenterClassInfo> {

    var mContext: Context? = null

    var monClickListener:OnCallBackListener? = null

    /**
     * Drawable resource id resolved from the theme in init; convert dereferences it with !!, which
     * holds because init always assigns it.
     */
    var iconIconBkbs:Int? = null
    init {
        var typeA =  context.theme.obtainStyledAttributes(intArrayOf
        (R.attr.icon_icon_bkbs))
        // If the theme does not define icon_icon_bkbs, getResourceId returns the
        // R.mipmap.icon_bkbs fallback instead.
        iconIconBkbs = typeA.getResourceId(0, R.mipmap.icon_bkbs)
        // A TypedArray must be recycled once it has been read, so typeA must not be used after
        // this call.
        typeA.recycle()
        mContext = context
        monClickListener = onClickListener
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.ad_truant
    }

    override fun isForViewType(item: CenterClassInfo?, position: Int): Boolean {
        // Only hourstatus "2" selects this delegate; a null item throws at the !! before any
        // comparison.
        if (item!!.hourstatus.equals("2")) {
            return true
        }
        return false
    }

    override fun convert(holder: ViewHolder?, centerClassInfo: CenterClassInfo?, position: Int) {
        var classHourName = holder!!.getView<TextView>(R.id.classHourname)
        var className = holder!!.getView<TextView>(R.id.className)
        var classInfo = holder!!.getView<TextView>(R.id.classInfo)
        var teacherHead = holder!!.getView<ImageView>(R.id.teacherhead)
        var teacherName = holder!!.getView<TextView>(R.id.teachername)
        var classTime = holder!!.getView<TextView>(R.id.classtime)
        var statusIcon = holder!!.getView<ImageView>(R.id.status)
        var statusName = holder!!.getView<TextView>(R.id.statusname)
        var classhour = holder!!.getView<RelativeLayout>(R.id.classhour)
        var classDatum = holder!!.getView<Button>(R.id.classDatum)
        var homework = holder!!.getView<Button>(R.id.homework)
        var teamName = holder!!.getView<TextView>(R.id.team_name)

        // Each visibility below is set in both branches because a recycled holder keeps whatever
        // state the previous row left.
        teamName.setText(centerClassInfo!!.team_name)
        // is_zuoye and is_ziliao are compared with the string "1", so any other value hides the
        // matching button.
        if (centerClassInfo.is_zuoye==1.toString()){
            homework.visibility = View.VISIBLE
        }else{
            homework.visibility = View.GONE
        }
        if (centerClassInfo.is_ziliao==1.toString()){
            classDatum.visibility = View.VISIBLE
        }else{
            classDatum.visibility = View.GONE
        }
        // Listeners are replaced on every bind so each closure captures this row's
        // centerClassInfo; the last work argument, "2" here and "1" for homework, tells the
        // listener which button was pressed.
        classDatum.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (monClickListener!=null){
                    monClickListener!!.work(centerClassInfo.classhourid,
                        centerClassInfo.id,centerClassInfo.status,centerClassInfo.is_zuoye,
                        centerClassInfo.is_ziliao,2.toString())
                }
            }
        })
        homework.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (monClickListener!=null){
                    monClickListener!!.work(centerClassInfo.classhourid,
                        centerClassInfo.id,centerClassInfo.status,centerClassInfo.is_zuoye,
                        centerClassInfo.is_ziliao,1.toString())
                }
            }
        })
        var teamView = holder!!.getView<RelativeLayout>(R.id.team_view)
        // When is_ban is "1", the classhour label and team_view get their alternative backgrounds;
        // any other value restores the defaults.
        if (centerClassInfo.is_ban.equals("1")){
            classhour.setBackgroundResource(R.mipmap.sign_biaoqianb)
            teamView.setBackgroundResource(R.drawable.bg_e1c993)
        }else{
            classhour.setBackgroundResource(R.mipmap.sign_biaoqian)
            teamView.setBackgroundResource(R.drawable.bg_b0b3c0)
        }
        var makeClass = holder!!.getView<ImageView>(R.id.pingjia)
        // The themed icon is loaded into pingjia on every bind, even when is_bu then hides the
        // view.
        ByImageLoaderUtils.getInstance().displayIMG(iconIconBkbs!!,makeClass,mContext!!)
        if (centerClassInfo.is_bu.equals("1")){
            makeClass.visibility=View.VISIBLE
        }else{
            makeClass.visibility=View.GONE
        }
        // Passes this row's make_class_* and leave_* fields to makeup.
        makeClass.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                monClickListener!!.makeup(centerClassInfo.make_class_name
                ,centerClassInfo.make_class_at,centerClassInfo.make_class_key,centerClassInfo.leave_reason,centerClassInfo.leave_at)
            }
        })
        // Status text and the icon_kuangke icon are fixed here, since every row this delegate
        // binds has hourstatus "2".
        statusName.setText(mContext!!.getString(R.string.jy_truant))
        ByStrUtil.setText(classHourName,centerClassInfo.class_hour_name)
        ByStrUtil.setText(className, centerClassInfo.hourname)
        ByStrUtil.setText(classInfo, centerClassInfo.beizhu)
        // Only the first teacherinfo entry is shown; the size check keeps index 0 in range.
        if (centerClassInfo.teacherinfo.size>0){
            // recycled rows may have hidden these views before
            teacherHead.visibility = View.VISIBLE
            teacherName.visibility = View.VISIBLE
            var option = RequestOptions()
            option.placeholder(R.mipmap.tercher_head)
            // The same tercher_head image is shown while the avatar loads and if loading fails.
            option.error(R.mipmap.tercher_head)
            Glide.with(mContext!!).load(centerClassInfo.teacherinfo[0].avatar)
                .apply(option).into(teacherHead)
            ByStrUtil.setText(teacherName, centerClassInfo.teacherinfo[0].name)
        }else{
            teacherHead.visibility = View.GONE
            teacherName.visibility = View.GONE
        }

        // class_date and time are joined with two spaces into one line of text.
        ByStrUtil.setText(classTime, centerClassInfo.class_date + "  " + centerClassInfo.time)
        ByImageLoaderUtils.pImageLoaderUtils.displayIMG(
            R.mipmap.icon_kuangke,
            statusIcon,
            mContext!!
        )

    }
}

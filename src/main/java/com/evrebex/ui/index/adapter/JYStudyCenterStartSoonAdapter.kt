/*
 * Binds one row of a multi-type RecyclerView list for CenterClassInfo items whose hourstatus is
 * "0" and status is "3", shown as "starting soon". The themed icon is looked up once, when the
 * delegate is built. After that, convert fills texts, images, backgrounds and visibility on each
 * bind, and wires the buttons to the OnCallBackListener passed in at construction. Holders are
 * recycled, so each visibility and background check sets its view in both branches, and a previous
 * item's state does not carry over. Taps on the material, homework and makeup controls send the
 * item's fields back through work or makeup.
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

class JYStudyCenterStartSoonAdapter (context: Context, onClickListener: OnCallBackListener) : ItemViewDelegate<CenterClassInfo> {

    var mContext: Context? = null
    var monClickListener: OnCallBackListener? = null
    /**
     * Resource ID resolved from the theme in init; convert force-unwraps it, so it must be set
     * before any bind.
     */
    var iconIconBkbs: Int? = null
    init {
        mContext = context
        monClickListener = onClickListener

        // If the theme leaves icon_icon_bkbs unset, getResourceId falls back to
        // R.mipmap.icon_bkbs; recycle then releases the TypedArray.
        val typedArray = context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_icon_bkbs))
        iconIconBkbs = typedArray.getResourceId(0, R.mipmap.icon_bkbs)
        typedArray.recycle()

    }

    override fun convert(holder: ViewHolder, item: CenterClassInfo, position: Int) {

        val classHourName = holder.getView<TextView>(R.id.classHourname)
        val className = holder.getView<TextView>(R.id.className)
        val classInfo = holder.getView<TextView>(R.id.classInfo)
        val teacherHead = holder.getView<ImageView>(R.id.teacherhead)
        val teacherName = holder.getView<TextView>(R.id.teachername)
        val classTime = holder.getView<TextView>(R.id.classtime)
        val status = holder.getView<ImageView>(R.id.status)
        val statusName = holder.getView<TextView>(R.id.statusname)
        val bubu = holder.getView<ImageView>(R.id.pingjia)

        // The pingjia image shows the themed icon and also acts as the makeup button, which is
        // toggled by is_bu below.
        ByImageLoaderUtils.getInstance().displayIMG(iconIconBkbs!!, bubu, mContext!!)

        var team_name = holder.getView<TextView>(R.id.team_name)
        team_name.text = item.team_name

        val classDatum = holder.getView<Button>(R.id.classDatum)

        val homework = holder.getView<Button>(R.id.homework)

        // The flags are compared as strings: only "1" shows a button, and any other value hides
        // it.
        if (item.is_zuoye.equals("1")){
            homework.visibility = View.VISIBLE
        }else{
            homework.visibility = View.GONE
        }

        if (item.is_ziliao.equals("1")){

            classDatum.visibility = View.VISIBLE
        }else{
            classDatum.visibility = View.GONE
        }
        // The last argument to work tells the listener which button fired: "2" for the material
        // button and "1" for homework.
        classDatum.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {


                if (monClickListener != null) {
                    monClickListener!!.work(item.classhourid, item.id, item.status,
                            item.is_zuoye, item.is_ziliao, "2")
                }

            }
        })
        homework.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {


                if (monClickListener != null) {
                    monClickListener!!.work(item.classhourid, item.id, item.status,
                            item.is_zuoye, item.is_ziliao, "1")
                }

            }
        })
        if (item.is_bu.equals("1")) {
            bubu.visibility = View.VISIBLE
        } else {

            bubu.visibility = View.GONE
        }

        bubu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Passes the makeup class name, time and key with the leave reason and leave time
                // to the listener.
                monClickListener!!.makeup(item.make_class_name, item.make_class_at, item.make_class_key,
                        item.leave_reason, item.leave_at)
            }
        })
        val classhour = holder.getView<RelativeLayout>(R.id.classhour)
        val teamView = holder.getView<RelativeLayout>(R.id.team_view)

        // An is_ban of "1" selects the sign_biaoqianb and bg_e1c993 backgrounds; any other value
        // selects the default pair.
        if (item.is_ban.equals("1")) {
            classhour.setBackgroundResource(R.mipmap.sign_biaoqianb)
            teamView.setBackgroundResource(R.drawable.bg_e1c993)
        } else {

            classhour.setBackgroundResource(R.mipmap.sign_biaoqian)
            teamView.setBackgroundResource(R.drawable.bg_b0b3c0)
        }

        // The status label and icon are fixed here because isForViewType lets only starting-soon
        // items reach this delegate.
        statusName.text = mContext!!.getString(R.string.jy_startsoon)

        ByStrUtil.setText(classHourName, item.class_hour_name)
        ByStrUtil.setText(className, item.hourname)
        ByStrUtil.setText(classInfo, item.beizhu)

        // Only the first teacher is shown; with an empty list, both teacher views are hidden.
        if (item.teacherinfo.size > 0) {
            // Views may have been hidden by a recycled holder
            teacherHead.visibility = View.VISIBLE
            teacherName.visibility = View.VISIBLE

            // One placeholder covers both loading and failed loads, so a bad avatar URL still
            // shows the default head.
            val options = RequestOptions()
            options.placeholder(R.mipmap.tercher_head)
            options.error(R.mipmap.tercher_head)
            Glide.with(mContext!!).load(item.teacherinfo[0].avatar).apply(options).into(teacherHead)
            ByStrUtil.setText(teacherName, item.teacherinfo[0].name)
        } else {
            teacherHead.visibility = View.GONE
            teacherName.visibility = View.GONE

        }

        ByStrUtil.setText(classTime, item.class_date + "  " + item.time)

        ByImageLoaderUtils.pImageLoaderUtils.displayIMG(R.mipmap.icon_jijiang, status, mContext!!)

        // Sets the material listener again with the same call, so material taps still report "2".
        classDatum.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?) {

                if (monClickListener != null) {
                    monClickListener!!.work(item.classhourid, item.id, item.status,
                            item.is_zuoye, item.is_ziliao, "2")
                }
            }
        })
    }

    override fun isForViewType(item: CenterClassInfo, position: Int): Boolean {
        // Both codes must match as strings; for example, hourstatus "0" with status "2" is not
        // claimed by this delegate.
        return (item.hourstatus.equals("0") && item.status.equals("3"))
    }

    override fun getItemViewLayoutId(): Int {
        // convert expects every view ID it looks up to exist in this layout.
        return R.layout.ad_startsoon
    }
}

/*
 * Binds a CenterClassInfo row to the ad_leave layout for a multi-type RecyclerView list, and
 * claims every row whose hourstatus is "1" whatever its status. The constructor resolves the
 * themed icon once from the current theme and keeps the context and callback for convert. convert
 * fills the text fields and loads the first teacher's avatar with Glide. It shows the homework,
 * classDatum and pingjia views only when their flags are "1" and forwards their clicks to
 * OnCallBackListener. Each state is written on both branches so recycled holders never carry over
 * an earlier row.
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

class JYStudyCenterLeaveAdapter(context: Context, onClickListener: OnCallBackListener) : ItemViewDelegate<CenterClassInfo> {
    var mContext: Context? = null
    var monClickListener: OnCallBackListener? = null
    var iconIconBkbs: Int? = null

    init {
        this.mContext = context
        this.monClickListener = onClickListener

        // Make-up lesson icon taken from the current theme
        val typedArray = context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_icon_bkbs))
        // getResourceId returns R.mipmap.icon_bkbs when the theme lacks icon_icon_bkbs, so the
        // field is set to a value after init.
        iconIconBkbs = typedArray.getResourceId(0,R.mipmap.icon_bkbs)
        // The id has already been read, so the TypedArray can be returned to its pool here.
        typedArray.recycle()

    }


    override fun getItemViewLayoutId(): Int {
        return R.layout.ad_leave
    }

    override fun isForViewType(item: CenterClassInfo, position: Int): Boolean {
        // Only hourstatus is tested. For example, hourstatus "1" with status "0" still lands here,
        // while hourstatus "0" rows go to the in-class delegate or another one.
        if(item.hourstatus.equals("1")) {
            return true
        }
        return false
    }

    /**
     * Called for fresh and recycled holders alike, so every view below is reset from classInfo
     * alone.
     */
    override fun convert(holder: ViewHolder, classInfo: CenterClassInfo, position: Int) {

        val classHourName = holder.getView<TextView>(R.id.classHourname)
        val className = holder.getView<TextView>(R.id.className)
        val classInfoTxt = holder.getView<TextView>(R.id.classInfo)
        val teacherHead = holder.getView<ImageView>(R.id.teacherhead)
        val teacherName = holder.getView<TextView>(R.id.teachername)
        val classTime = holder.getView<TextView>(R.id.classtime)
        val status = holder.getView<ImageView>(R.id.status)
        val statusName  = holder.getView<TextView>(R.id.statusname)
        val pingjia = holder.getView<ImageView>(R.id.pingjia)
        // The icon is applied before visibility is decided, so it is already in place whenever
        // is_bu turns pingjia on.
        ByImageLoaderUtils.getInstance().displayIMG(iconIconBkbs!!, pingjia, mContext!!)
        holder.getView<TextView>(R.id.team_name).text = classInfo.team_name

        val classdatum = holder.getView<Button>(R.id.classDatum)
        val homework = holder.getView<Button>(R.id.homework)

        // Any value other than the exact "1", including null or empty, hides the button.
        if (classInfo.is_zuoye == "1")
            homework.visibility = View.VISIBLE
        else
            homework.visibility = View.GONE

        if (classInfo.is_ziliao == "1")
            classdatum.visibility = View.VISIBLE
        else
            classdatum.visibility = View.GONE
        // Both buttons call work with the same row fields and differ only in the last argument:
        // "2" for classDatum and "1" for homework.
        classdatum.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                monClickListener?.work(classInfo.classhourid,classInfo.id,classInfo.status, classInfo.is_zuoye, classInfo.is_ziliao,"2")
            }

        })
        homework.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                monClickListener?.work(classInfo.classhourid,classInfo.id,classInfo.status, classInfo.is_zuoye, classInfo.is_ziliao,"1")
            }

        })

        if (classInfo.is_bu == "1")
            pingjia.visibility = View.VISIBLE
        else
            pingjia.visibility = View.GONE
        // makeup receives the make_class_* and leave_* fields. It fires only while pingjia is
        // visible, which means is_bu is "1".
        pingjia.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View) {
                monClickListener!!.makeup(classInfo.make_class_name, classInfo.make_class_at, classInfo.make_class_key,classInfo.leave_reason,classInfo.leave_at)
            }

        })


        val classHourLayout =  holder.getView<RelativeLayout>(R.id.classhour)
        val teamViewLayout =  holder.getView<RelativeLayout>(R.id.team_view)
        // The backgrounds for the class-hour tag and the team strip are set together in both
        // branches, so they always match for a given is_ban value.
        if (classInfo.is_ban == "1"){
            classHourLayout.setBackgroundResource(R.mipmap.sign_biaoqianb)
            teamViewLayout.setBackgroundResource(R.drawable.bg_e1c993)
        }else{
            classHourLayout.setBackgroundResource(R.mipmap.sign_biaoqian)
            teamViewLayout.setBackgroundResource(R.drawable.bg_b0b3c0)
        }

        // The leave text is constant because only hourstatus "1" rows reach this delegate.
        statusName.text = mContext!!.getString(R.string.jy_leaveimg)
        ByStrUtil.setText(classHourName, classInfo.class_hour_name)
        ByStrUtil.setText(className, classInfo.hourname)
        ByStrUtil.setText(classInfoTxt, classInfo.beizhu)
        // With no teachers, the avatar and name are hidden. Otherwise only teacherinfo[0] is
        // displayed.
        if (classInfo.teacherinfo.size > 0) {
            teacherHead.visibility = View.VISIBLE
            teacherName.visibility = View.VISIBLE
            val options = RequestOptions()
            options.placeholder(R.mipmap.tercher_head)
            // tercher_head serves as both the placeholder and the error image, so the slot is
            // never empty while loading.
            options.error(R.mipmap.tercher_head)

            // Glide's into() replaces any earlier request on this ImageView, so fast scrolling
            // does not leave an older row's avatar.
            Glide.with(mContext!!)
                    .load(classInfo.teacherinfo[0].avatar)
                    .apply(options)
                    .into(teacherHead)
            ByStrUtil.setText(teacherName, classInfo.teacherinfo[0].name)
        } else {
            teacherHead.visibility = View.GONE
            teacherName.visibility = View.GONE
        }
        // For example, class_date "Tue" and time "14:30" show as "Tue  14:30".
        ByStrUtil.setText(classTime, classInfo.class_date + "  " + classInfo.time)

        // The badge is the fixed leave icon, matching the jy_leaveimg text.
        ByImageLoaderUtils.pImageLoaderUtils.displayIMG(R.mipmap.icon_qingjia, status, mContext!!)

    }

}

/*
 * Binds a two-level expandable calendar list made of month header rows (type 0) that open and
 * close their day rows, and day rows (type 1) that show the weekday, the date and up to two class
 * names. Header clicks record the open month's position in the static zk, so opening a month first
 * collapses the one recorded there. Theme attributes read once in init supply the arrow icons and
 * the color resource ids used while binding. After each header toggle the optional
 * OnOpenChangeListener gets change(), and a day click passes that day's date to select().
 */
package com.evrebex.ui.index.adapter

import android.content.Context
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.zenlenix.utils.ByDateUtil
import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.evrebex.R
import com.evrebex.ui.index.bean.ExpandableCalendarDay
import com.evrebex.ui.index.bean.ExpandableCalendarYearMonth
import com.evrebex.ui.index.model.OnOpenChangeListener
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class JYCalendarAllAdapter(
        data: List<MultiItemEntity>, context: Context) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    var context: Context
    //箭头向上
    var iconIconArrowUp: Int? = null
    //箭头向下
    var iconIconArrowDown: Int? = null

    //主色
    var mainColorcea665: Int? = null
    //中性色
    var neutralColor18191e: Int? = null
    //其他颜色
    var otherColor818599: Int? = null

    /**
     * Gets change() after every header toggle and select(date) when a day row is clicked; when it
     * is null, nothing is notified.
     */
    var onchange: OnOpenChangeListener? = null
    fun setOnOpenChangeListener(onchange: OnOpenChangeListener) {
        this.onchange = onchange
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            TYPE_LEVEL_0 -> {
                val yearmonth = item as ExpandableCalendarYearMonth
                holder.setText(R.id.yearmonth, yearmonth.month)
                val down_arrow = holder.getView<ImageView>(R.id.down)
                holder.itemView.setOnClickListener {
                    // The position is read at click time, not at bind time, because expanding or
                    // collapsing other months shifts rows after this one was bound.
                    val position = holder.adapterPosition
                    // There are three cases: zk is -1 when no month is recorded open, zk equals
                    // this position when this header is the recorded one, and otherwise another
                    // header is recorded.
                    if (zk != position) {
                        if (zk == -1) {
                            if (yearmonth.isExpanded) { //点击后，就变成不展开了
                                collapse(position)
                                ByL.e("JYCalendarAllAdapter-zk=不等=-1关闭：$position")
                                zk = -1 //点击后，就变成不展开了
                            } else {         //点击后，多数情况是展开
                                expand(position)
                                ByL.e("JYCalendarAllAdapter-zk=不等=-1展开：$position")
                                zk = position
                            }
                        } else {
                            if (yearmonth.isExpanded) {
                                collapse(position)
                                ByL.e("JYCalendarAllAdapter-zk不等！=-1关闭：$position")
                                zk = -1
                            } else {
                                ByL.e("JYCalendarAllAdapter-zk不等！=-1关闭：$zk")
                                // The recorded month is collapsed first so that only one month
                                // stays open; if it sits above this header, its day rows are
                                // removed and this header moves up.
                                collapse(zk)
                                // The position is read again for that reason: if a month at 2 with
                                // 5 day rows is open, a header at 12 moves to 7 after the
                                // collapse.
                                val position1 = holder.adapterPosition
                                expand(position1)
                                ByL.e("JYCalendarAllAdapter-zk不等！=-1展开：$position1")
                                zk = position1
                            }
                        }
                    } else {
                        if (yearmonth.isExpanded) {
                            collapse(position)
                            ByL.e("JYCalendarAllAdapter-zk等于关闭：$position")
                            zk = -1
                        } else {
                            expand(position)
                            ByL.e("JYCalendarAllAdapter-zk等于展开：$position")
                            zk = position
                        }
                    }

                    //collapse想必大家都理解,现在说expand,当我们点击,扩展或折叠之后,我们记录下当前点击的position
                    onchange?.change()
                }
                // The status label and the arrow follow isExpanded at bind time, and the !! relies
                // on init having set both icon ids.
                if (yearmonth.isExpanded) {
                    holder.setText(R.id.status, "收起")
                    ByImageLoaderUtils.getInstance().displayIMG(iconIconArrowDown!!, down_arrow, mContext)
                } else {
                    holder.setText(R.id.status, "展开")
                    ByImageLoaderUtils.getInstance().displayIMG(iconIconArrowUp!!, down_arrow, mContext)
                }
            }
            TYPE_LEVEL_1 -> {
                val calendarDay = item as ExpandableCalendarDay
                holder.setText(R.id.week, calendarDay.week)
                val week_tv = holder.getView<TextView>(R.id.week)
                val day_tv = holder.getView<TextView>(R.id.day)
                // The two weekend labels use the theme's main color, and the other weekdays use a
                // fixed color resource.
                if (calendarDay.week == "周六" || calendarDay.week == "周日") {
                    week_tv.setTextColor(ContextCompat.getColor(mContext, mainColorcea665!!))
                } else {
                    week_tv.setTextColor(ContextCompat.getColor(mContext, R.color.c_34BEBF))
                }
                //如果时间为空，就不显示
                if (!TextUtils.isEmpty(calendarDay.date)) {
                    //获取当前天
                    val format = SimpleDateFormat("yyyy-MM-dd")
                    val d = format.parse(calendarDay.date)
                    //判断是否是今天
                    if (ByDateUtil.isToday(d)) {
                        day_tv.text = "今天"
                        day_tv.setTextColor(ContextCompat.getColor(mContext, mainColorcea665!!))
                    } else {
                        //获取当前的时间
                        val today = ByDateUtil.getStringByFormat(System.currentTimeMillis(), "yyyy-MM-dd")
                        //判断是之前的
                        if (isDateOneBigger(today, calendarDay.date)) {
                            day_tv.text = calendarDay.day
                            day_tv.setTextColor(ContextCompat.getColor(mContext, otherColor818599!!))
                            //today date before
                        } else {
                            day_tv.text = calendarDay.day
                            day_tv.setTextColor(ContextCompat.getColor(mContext, neutralColor18191e!!))
                        }
                    }
                } else {
                    // A row with no date shows a blank day cell.
                    day_tv.text = ""
                    day_tv.setTextColor(ContextCompat.getColor(mContext, neutralColor18191e!!))
                }
                // Up to two class names are shown; with none, the first slot shows the placeholder
                // and the second stays blank.
                if (calendarDay.classname.size > 0)
                    holder.setText(R.id.frist, calendarDay.classname[0]) else holder.setText(R.id.frist, "无")
                if (calendarDay.classname.size > 1)
                    holder.setText(R.id.sceond, calendarDay.classname[1]) else holder.setText(R.id.sceond, "")
                holder.itemView.setOnClickListener { onchange?.select(calendarDay.date) }

            }
        }
    }

    //日期判断
    fun isDateOneBigger(str1: String, str2: String): Boolean {
        var isBigger = false
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        var dt1: Date? = null
        var dt2: Date? = null
        try {
            dt1 = sdf.parse(str1)
            dt2 = sdf.parse(str2)
        } catch (e: ParseException) {
        }
        isBigger = if (dt1!!.time > dt2!!.time) {
            true
        } else if (dt1.time < dt2.time) {
            false
        } else {
            false
        }
        return isBigger
    }

    companion object {
        val TYPE_LEVEL_0 = 0
        val TYPE_LEVEL_1 = 1
        /**
         * The value lives in the companion object, so it is shared by every instance of this
         * adapter and kept after an adapter is dropped; -1 means no month is recorded open.
         */
        var zk = -1 //保存当前已经打开的item的position
    }

    init {
        // getResourceId(index, default) returns the default resource when the theme does not set
        // that attribute, and the indices follow the order of this array.
        val a = context.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_icon_arrow_up, R.attr.icon_icon_arrow_down
                , R.attr.main_color_cea665
                , R.attr.neutral_color_18191e, R.attr.other_color_818599))
        this.iconIconArrowUp = a.getResourceId(0, R.mipmap.icon_arrow_up)
        this.iconIconArrowDown = a.getResourceId(1, R.mipmap.icon_arrow_down)
        this.mainColorcea665 = a.getResourceId(2, R.color.c_CEA665)
        this.neutralColor18191e = a.getResourceId(3, R.color.c_18191E)
        this.otherColor818599 = a.getResourceId(4, R.color.c_818599)
        // recycle releases the TypedArray only after every id has been copied into a field.
        a.recycle()
        this.context = context
        // bind view
        addItemType(TYPE_LEVEL_0, R.layout.ad_calendarclose) //课程外的列
        addItemType(TYPE_LEVEL_1, R.layout.ad_calendaropenitem)
    }
}

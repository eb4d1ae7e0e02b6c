/*
 * Lets the user pick a time filter in one of three modes, chosen by a child index of changelist: 0
 * hides the picker and shows timenormal, 1 picks one month, 2 picks a start and an end day. The
 * mode and any earlier values arrive as intent extras. When confirm passes its checks, the mode
 * and its dash-formatted start and end strings go back through setResult. A wheel picker lives
 * inside dateView and is rebuilt whenever the mode or the edited side changes. Its change listener
 * writes the slash text shown in lefttime/righttime and the dash strings in
 * leftTimeNet/rightTimeNet.
 */
package com.evrebex.ui.studycenter.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL
import co.zenlenix.utils.ByStrUtil

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.evrebex.R
import com.evrebex.base.JYActivityBase

import kotlinx.android.synthetic.main.a_classtimeselect.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 *时间选择界面
 */
class JYClassTimeSelectActivity() : JYActivityBase() {
    /**
     * The five color fields hold color resource IDs read from theme attributes, not color values.
     * They stay null until initDefault fills them, and each use turns one into a color through
     * ContextCompat.getColor.
     */
    var mainColorCea665: Int? = null
    var neutralColorC9ccd6: Int? = null
    var mainColor38445e: Int? = null
    var bgColorffffff: Int? = null
    var neutralColor18191e: Int? = null
    /**
     * Opening date for the next picker build; initTimePicker reassigns it on every call.
     */
    var selectedDate: Calendar? = null
    /**
     * Current mode: 0 for no range, 1 for one month, 2 for a start and end day. It decides whether
     * the picker shows a day wheel and which checks confirm applies.
     */
    var isY: Int = 0
    /**
     * True while the left (start or month) field is the one the picker edits, false for the right
     * (end) field; changing the mode does not reset it.
     */
    var isStart: Boolean = true
    /**
     * Values returned to the caller, as yyyy-MM in mode 1 and yyyy-MM-dd in mode 2; an empty
     * string means nothing is chosen.
     */
    var leftTimeNet: String = ""
    var rightTimeNet: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_classtimeselect)
        setRemoveTitle()
        // initDefault must run first, because setListener dereferences the color fields it fills
        // with !!.
        initDefault()
        setListener()
    }


    /**
     * Applies the caller's mode and restores its earlier values, then wires the mode tabs, back,
     * confirm, clear and the two field taps.
     */
    private fun setListener() {
        // Defaults to mode 0 when the extra is absent; the value is used as a changelist child
        // index, so it has to name one of its children.
        isY = intent.getIntExtra("isY", 0)
        //初始化选择器
        for (i in 0..changelist.childCount - 1) {
            val v = changelist.getChildAt(i) as RelativeLayout
            v.setBackgroundResource(R.drawable.bg_f5f6fa_c9ccd6_50)
            val tv = changelist.getChildAt(i) as RelativeLayout
            val tv1 = tv.getChildAt(0) as TextView
            tv1.setTextColor(ContextCompat.getColor(getContext()!!, mainColor38445e!!))
        }
        // Only the incoming mode's tab gets the selected look, after the loop above reset every
        // tab.
        val v = changelist.getChildAt(isY) as RelativeLayout
        v.setBackgroundResource(R.drawable.bg_38445e_50)
        val tv = changelist.getChildAt(isY) as RelativeLayout
        val tv1 = tv.getChildAt(0) as TextView
        tv1.setTextColor(ContextCompat.getColor(getContext()!!, bgColorffffff!!))
        // 选择器切换
        when (isY) {
            0 -> {
                isY = 0
                timeselect.visibility = View.GONE
                timenormal.visibility = View.VISIBLE
                dateView.visibility = View.GONE
                delView.visibility = View.GONE
            }
            1 -> {
                lefttime.setHint("选择月份")
                isY = 1
                timeselect.visibility = View.VISIBLE
                leftview.visibility = View.VISIBLE
                zhi.visibility = View.GONE
                right_view.visibility = View.GONE
                dateView.visibility = View.VISIBLE
                delView.visibility = View.VISIBLE
                timenormal.visibility = View.GONE
                // Mode 1 requires a byue extra in yyyy-MM form. It is kept as is for the result
                // and shown as yyyy/MM, and the rebuilt picker opens on that month.
                val byue = intent.getStringExtra("byue")!!
                leftTimeNet = byue
                rightTimeNet = ""
                lefttime.setText(getDateYue(byue))
                righttime.setText("")
                initTimePicker()
            }
            2 -> {
                isY = 2
                timeselect.visibility = View.VISIBLE
                leftview.visibility = View.VISIBLE
                zhi.visibility = View.VISIBLE
                right_view.visibility = View.VISIBLE
                dateView.visibility = View.VISIBLE
                delView.visibility = View.VISIBLE
                timenormal.visibility = View.GONE
                lefttime.setHint("选择开始时间")
                // Mode 2 requires both starttime and endtime extras in yyyy-MM-dd form. The
                // rebuilt picker opens on the start day because isStart is still true from
                // initDefault.
                val starttime = intent.getStringExtra("starttime")!!
                val endtime = intent.getStringExtra("endtime")!!
                leftTimeNet = starttime
                rightTimeNet = endtime
                lefttime.setText(getDate(starttime))
                righttime.setText(getDate(endtime))
                initTimePicker()
            }
        }
        //监听切换
        for (i in 0..changelist.childCount - 1) {
            // The inner loop declares its own i, but the when below runs after that loop, so it
            // reads the outer i: the tapped tab's index. Tabs 0, 1 and 2 therefore select modes 0,
            // 1 and 2.
            changelist.getChildAt(i).setOnClickListener {
                for (i in 0..changelist.childCount - 1) {
                    val v = changelist.getChildAt(i) as RelativeLayout
                    v.setBackgroundResource(R.drawable.bg_f5f6fa_c9ccd6_50)
                    val tv = changelist.getChildAt(i) as RelativeLayout
                    val tv1 = tv.getChildAt(0) as TextView
                    tv1.setTextColor(ContextCompat.getColor(getContext()!!, mainColor38445e!!))
                }
                (it as RelativeLayout).setBackgroundResource(R.drawable.bg_38445e_50)
                val tv = it.getChildAt(0) as TextView
                tv.setTextColor(ContextCompat.getColor(getContext()!!, bgColorffffff!!))
                when (i) {
                    0 -> {
                        // Switching to mode 0 leaves leftTimeNet and rightTimeNet as they were,
                        // and confirm still puts them into the result.
                        isY = 0
                        timeselect.visibility = View.GONE
                        timenormal.visibility = View.VISIBLE
                        dateView.visibility = View.GONE
                        delView.visibility = View.GONE
                    }
                    1 -> {
                        lefttime.setHint("选择月份")
                        isY = 1
                        timeselect.visibility = View.VISIBLE
                        leftview.visibility = View.VISIBLE
                        zhi.visibility = View.GONE
                        right_view.visibility = View.GONE
                        dateView.visibility = View.VISIBLE
                        delView.visibility = View.VISIBLE
                        timenormal.visibility = View.GONE
                        // Unlike the restore path, tapping a tab clears both values and fields, so
                        // the new mode starts empty and the picker opens on the current day.
                        leftTimeNet = ""
                        rightTimeNet = ""
                        lefttime.setText("")
                        righttime.setText("")
                        initTimePicker()
                    }
                    2 -> {
                        isY = 2
                        timeselect.visibility = View.VISIBLE
                        leftview.visibility = View.VISIBLE
                        zhi.visibility = View.VISIBLE
                        right_view.visibility = View.VISIBLE
                        dateView.visibility = View.VISIBLE
                        delView.visibility = View.VISIBLE
                        timenormal.visibility = View.GONE
                        lefttime.setHint("选择开始时间")
                        leftTimeNet = ""
                        rightTimeNet = ""
                        lefttime.setText("")
                        righttime.setText("")
                        initTimePicker()
                    }
                }
            }
        }
        //返回
        back.setOnClickListener {
            finish()
        }
        //完成
        achieve.setOnClickListener {
            val intent = Intent()
            // Confirm stays on this screen, with no message, when the mode lacks a value. Mode 1
            // needs a start, mode 2 needs a start and an end, and mode 0 needs neither.
            if (TextUtils.isEmpty(leftTimeNet) && isY == 1) {
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(leftTimeNet) && isY == 2) {
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(rightTimeNet) && isY == 2) {
                return@setOnClickListener
            }
            // In mode 1 "end" is empty, because entering that mode clears rightTimeNet and only
            // the left side is written afterwards.
            intent.putExtra("isY", isY)
            intent.putExtra("start", leftTimeNet)
            intent.putExtra("end", rightTimeNet)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        //删除
        delect.setOnClickListener {
            // Only the stored values and texts are cleared. The picker is not rebuilt, so its
            // wheels keep their last position until scrolled or a field is tapped.
            leftTimeNet = ""
            rightTimeNet = ""
            lefttime.setText("")
            righttime.setText("")
        }
        //左侧textview监听输入框切换
        leftviewClick.setOnClickListener {
            // The underline swap happens only when focus moves, but every tap rebuilds the picker.
            // This resets the wheels to the stored left value or today and restores the fixed
            // lower bound.
            if (!isStart) {
                isStart = true
                lineleft.setBackgroundColor(
                    ContextCompat.getColor(
                        getContext()!!,
                        mainColorCea665!!
                    )
                )
                lineright.setBackgroundColor(
                    ContextCompat.getColor(
                        getContext()!!,
                        neutralColorC9ccd6!!
                    )
                )
            }
            initTimePicker()
        }
        //右侧textview切换
        rightviewClick.setOnClickListener {
            // Moving to the end side rebuilds the picker with the stored start day as its lower
            // bound, so no end day before the start can be scrolled to.
            if (isStart) {
                isStart = false
                lineleft.setBackgroundColor(
                    ContextCompat.getColor(
                        getContext()!!,
                        neutralColorC9ccd6!!
                    )
                )
                lineright.setBackgroundColor(
                    ContextCompat.getColor(
                        getContext()!!,
                        mainColorCea665!!
                    )
                )
            }
            initTimePicker()
        }

    }

    /**
     * Reads themed icon and color resources, sizes the status bar spacer, makes the left field
     * active and leaves the mode 0 layout showing.
     */
    private fun initDefault() {
        //皮肤切换
        val mTypedValue = this.getContext()!!.getTheme().obtainStyledAttributes(
            intArrayOf(
                R.attr.icon_sheet_icon_del,//0删除
                R.attr.main_color_cea665,//1
                R.attr.neutral_color_c9ccd6,//2
                R.attr.main_color_38445e,//3
                R.attr.bg_color_ffffff,//4
                R.attr.neutral_color_18191e//5
            )
        )
        // getResourceId returns the resource the theme assigns to each attribute, or the given
        // fallback when the theme sets none. The array is recycled once all six are read.
        val sheet_del = mTypedValue.getResourceId(0, R.mipmap.sheet_icon_del)
        mainColorCea665 = mTypedValue.getResourceId(1, R.color.c_CEA665)
        neutralColorC9ccd6 = mTypedValue.getResourceId(2, R.color.c_C9CCD6)
        mainColor38445e = mTypedValue.getResourceId(3, R.color.c_38445E)
        bgColorffffff = mTypedValue.getResourceId(4, R.color.c_FFFFFF)
        neutralColor18191e = mTypedValue.getResourceId(5, R.color.c_18191E)
        mTypedValue.recycle()

        ByImageLoaderUtils.getInstance().displayIMG(sheet_del, delect, getContext()!!)
        // The statebar spacer takes statusBarHeight so the content starts below the system status
        // bar.
        val layoutParams = statebar.layoutParams
        layoutParams.height = statusBarHeight
        statebar.layoutParams = layoutParams
        leftview.visibility = View.VISIBLE
        zhi.visibility = View.GONE
        right_view.visibility = View.GONE
        isStart = true
        lineleft.setBackgroundColor(ContextCompat.getColor(getContext()!!, mainColorCea665!!))
        lineright.setBackgroundColor(ContextCompat.getColor(getContext()!!, neutralColorC9ccd6!!))
        // With focus off, neither field can be typed in; their text comes only from the picker and
        // the restore code.
        righttime.isFocusable = false
        righttime.isFocusableInTouchMode = false
        lefttime.isFocusable = false
        lefttime.isFocusableInTouchMode = false
        // This first build runs while isY is still 0, so it opens on the current day; setListener
        // rebuilds it for modes 1 and 2.
        initTimePicker()
        timeselect.visibility = View.GONE
        timenormal.visibility = View.VISIBLE
    }

    /**
     * Rebuilds the picker for the current mode and side, choosing the opening date, the selectable
     * range and the visible wheels, and binds scrolling to the stored values.
     */
    private fun initTimePicker() {
        when (isY) {
            0 -> {
                selectedDate = Calendar.getInstance()//系统当前时间
            }
            1 -> {
                if (isStart) {
                    selectedDate = Calendar.getInstance()//系统当前时间
                    if (!TextUtils.isEmpty(leftTimeNet)) {
                        // Mode 1 values have only two parts. The month is shifted because Calendar
                        // months start at 0, so a month part of 07 becomes MONTH 6.
                        val s = leftTimeNet.split("-")
                        selectedDate!![Calendar.YEAR] = ByStrUtil.parseInt(s.get(0))
                        selectedDate!![Calendar.MONTH] = ByStrUtil.parseInt(s.get(1)) - 1
                        // Setting day 1 keeps a current day such as the 31st from rolling into the
                        // next month when the stored month is shorter.
                        selectedDate!![Calendar.DAY_OF_MONTH] = 1
                    } else {
                        selectedDate = Calendar.getInstance()//系统当前时间
                    }
                } else {
                    selectedDate = Calendar.getInstance()//系统当前时间
                }
            }
            2 -> {
                if (isStart) {
                    selectedDate = Calendar.getInstance()//系统当前时间
                    if (!TextUtils.isEmpty(leftTimeNet)) {
                        val s = leftTimeNet.split("-")
                        selectedDate!![Calendar.YEAR] = ByStrUtil.parseInt(s.get(0))
                        selectedDate!![Calendar.MONTH] = ByStrUtil.parseInt(s.get(1)) - 1
                        selectedDate!![Calendar.DAY_OF_MONTH] = ByStrUtil.parseInt(s.get(2))
                    } else {
                        selectedDate = Calendar.getInstance()//系统当前时间
                    }
                } else {
                    selectedDate = Calendar.getInstance()//系统当前时间
                    // When the end side is edited, the wheels open on the stored end day, or on
                    // the current day if none is set.
                    if (!TextUtils.isEmpty(rightTimeNet)) {
                        val s = rightTimeNet.split("-")
                        selectedDate!![Calendar.YEAR] = ByStrUtil.parseInt(s.get(0))
                        selectedDate!![Calendar.MONTH] = ByStrUtil.parseInt(s.get(1)) - 1
                        selectedDate!![Calendar.DAY_OF_MONTH] = ByStrUtil.parseInt(s.get(2))
                    } else {
                        selectedDate = Calendar.getInstance()//系统当前时间
                    }
                }
            }
        }
        // The lower bound is the stored start day only while the end side is edited; otherwise it
        // is the fixed day set below.
        val startDate = Calendar.getInstance()//系统当前时间
        if (!isStart) {
            if (!TextUtils.isEmpty(leftTimeNet)) {
                val s = leftTimeNet.split("-")
                // The indexed set calls Calendar.set(year, month, day), which keeps the current
                // time of day.
                startDate[ByStrUtil.parseInt(s.get(0)), ByStrUtil.parseInt(s.get(1)) - 1] =
                    ByStrUtil.parseInt(s.get(2))
            } else {
                startDate[2013, 0] = 23
            }
        } else {
            startDate[2013, 0] = 23
        }
        val endDate = Calendar.getInstance()//系统当前时间

        // Month index 11 is December, so the last selectable day is the 31st of that month.
        endDate[2035, 11] = 31
        //时间选择器 ，自定义布局
        val builder: TimePickerBuilder =
            TimePickerBuilder(getContext()!!, OnTimeSelectListener { date, v -> //选中事件回调
                ByL.e("选中：" + getTime(date))
            }) //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(
                    booleanArrayOf(
                        true,
                        true,
                        isY == 2,
                        false,
                        false,
                        false
                    )
                )
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setContentTextSize(20)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(1.8f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .setDividerColor(ContextCompat.getColor(getContext()!!, R.color.c_C9CCD6))
                .setTextColorCenter(ContextCompat.getColor(getContext()!!, neutralColor18191e!!))
                .setDecorView(dateView)
                .setOutSideCancelable(false)
                .setBgColor(ContextCompat.getColor(getContext()!!, bgColorffffff!!))
                .setLayoutRes(R.layout.pickerview_custom_time, object : CustomListener {
                    override fun customLayout(v: View) {}
                })
        // Scrolling any wheel fires this listener, the only place the picker stores values. Mode 1
        // writes a month to the left side; otherwise a day goes to the side isStart names. The
        // OnTimeSelectListener above only logs.
        builder.setTimeSelectChangeListener { date ->
            if (isY == 1) {
                lefttime.setText(getYueTime(date))
                leftTimeNet = getYueTimeNet(date)
            } else {
                if (isStart) {
                    lefttime.setText(getTime(date))
                    leftTimeNet = getTimeNet(date)
                } else {
                    righttime.setText(getTime(date))
                    rightTimeNet = getTimeNet(date)
                }
            }
        }
        val pvTime = builder.build()
        // The picker is shown inside dateView without an animation rather than as a dialog.
        // A picker built earlier is taken out first, so only this one stays in dateView.
        dateView.removeAllViews()
        pvTime.show(dateView, false)
        //返回键不取消
        pvTime.setKeyBackCancelable(false)
    }

    /**
     * Turns a yyyy-MM-dd extra into the yyyy/MM/dd text the fields show. Input in another form
     * makes parse throw ParseException, which is not caught here.
     */
    fun getDate(mf: String): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        var s: Date? = null
        s = formatter.parse(mf)
        return getTime(s)
    }

    /**
     * Same as getDate for a yyyy-MM month, giving yyyy/MM.
     */
    fun getDateYue(mf: String): String {
        val formatter = SimpleDateFormat("yyyy-MM")
        var s: Date? = null
        s = formatter.parse(mf)
        return getYueTime(s)
    }

    /**
     * getTime and getYueTime give the slash form shown in the fields. Each call builds a new
     * SimpleDateFormat in the default locale and time zone.
     */
    private fun getTime(date: Date): String { //可根据需要自行截取数据显示
        val format = SimpleDateFormat("yyyy/MM/dd")
        return format.format(date)
    }

    private fun getYueTime(date: Date): String { //可根据需要自行截取数据显示
        val format = SimpleDateFormat("yyyy/MM")
        return format.format(date)
    }

    /**
     * The dash forms match the patterns the byue, starttime and endtime extras are parsed with,
     * and the parts initTimePicker splits on "-".
     */
    private fun getTimeNet(date: Date): String { //可根据需要自行截取数据显示
        val format = SimpleDateFormat("yyyy-MM-dd")
        return format.format(date)
    }

    private fun getYueTimeNet(date: Date): String { //可根据需要自行截取数据显示
        val format = SimpleDateFormat("yyyy-MM")
        return format.format(date)
    }
}

/*
 * Runs a booking form that collects a child's name, birth date, school and sex, with an ad
 * carousel that turns by itself above it. onCreate calls initDefault first, which loads theme
 * drawables, sizes layouts, builds the date picker and asks for the ad list. It then calls
 * setListener, which wires clicks and text watchers to that state. Text changes go through
 * changeButton, which gates the submit button, and the picker fills both the visible date field
 * and bothday, which putYY sends. Server replies come back through onSucceedV2 by task id: the ad
 * list builds the pager, its dots and the Handler-driven rotation, while a successful booking
 * resets the form.
 */
package com.evrebex.ui.subscribeclass.activity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import co.zenlenix.utils.ByActivityPageManager
import co.zenlenix.utils.ByAppUtil
import co.zenlenix.utils.ByBigDecimalUtil
import co.zenlenix.utils.ByImageLoaderUtils
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.evrebex.R
import com.evrebex.base.JYActivityBase
import com.evrebex.bean.BaseModel
import com.evrebex.ui.index.bean.AdsModel
import com.evrebex.ui.me.activity.JYSettingActivity
import com.evrebex.ui.studycenter.adapter.AdvPagerAdapter
import com.evrebex.ui.subscribeclass.window.GoWindow
import com.evrebex.ui.subscribeclass.window.ShareWindow
import com.evrebex.ui.user.activity.JYLoginActivity
import com.evrebex.widget.JYEditText.JYEditText
import com.evrebex.widget.JYEditText.OnTextChangeListener
import com.nineoldandroids.animation.AnimatorSet
import com.nineoldandroids.animation.ObjectAnimator

import java.sql.SQLException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class JYSubscribeClassActivity : JYActivityBase() {
    /**
     * These four drawables are read from theme attributes in initDefault and stay null until then;
     * the sex-switch handlers force-unwrap them, so they depend on initDefault having run before
     * any tap.
     */
    var iconSwitchIconBoySel: Drawable? = null
    var iconSwitchIconBoyNor: Drawable? = null
    var iconSwitchIconGirlSelSelect: Drawable? = null
    var iconSwitchIconGirlNor: Drawable? = null
    /**
     * Holds a color resource id, not a color value; initTimePicker turns it into a color with
     * ContextCompat.getColor.
     */
    var mainColorCea665: Int? = null
    var goWindow: GoWindow? = null
    /**
     * Built once by initTimePicker; the age row click and the picker's own buttons force-unwrap
     * it, so it must exist before the user can tap.
     */
    var pvTime: TimePickerView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_subscribeclass)
        setRemoveTitle()
        // initDefault has to come first, because it assigns the drawables, goWindow and pvTime
        // that the listeners dereference with !!.
        initDefault();
        setListener();

    }

    private fun setListener() {
        findViewById<ImageView>(R.id.share).setOnClickListener(
            object :View.OnClickListener{
                override fun onClick(v: View) {
                    // Opens the share window with a fixed title and description and the study
                    // share URL, anchored at the bottom of the tapped view.
                    ShareWindow(this@JYSubscribeClassActivity.getContext(),"测试孩子的天赋能力？快来试试吧~",
                        "已经有1000+人参与~离天才只差一个测试啦",UrlConfig.SHARE_STUDY,this@JYSubscribeClassActivity
                            .getContext()).setShowBottom(v)
                }
            }
        )
        findViewById<ImageView>(R.id.boy).setOnClickListener(
            object :View.OnClickListener{
                override fun onClick(v: View) {
                    // Acts only when the selection changes, so tapping the already selected boy
                    // icon neither swaps images nor replays the slide.
                    if (!isBoy){
                        isBoy = true;
                        ByImageLoaderUtils.getInstance()
                            .displayIMG(iconSwitchIconBoySel!!, findViewById(R.id.boy), getContext()!!)
                        ByImageLoaderUtils.getInstance()
                            .displayIMG(iconSwitchIconGirlNor!!, findViewById(R.id.gril), getContext()!!)
                        val mAnimatorSet = AnimatorSet()
                        mAnimatorSet.playTogether(
                            ObjectAnimator.ofFloat(findViewById(R.id.swbg), "translationX", findViewById<RelativeLayout>(R.id.swbg).measuredWidth.toFloat(), 0f))
                        mAnimatorSet.setDuration(200).start()
                    }
                }
            }
        )
        findViewById<ImageView>(R.id.gril).setOnClickListener(
            object :View.OnClickListener{
                override fun onClick(v: View) {
                    if (isBoy){
                        isBoy = false;
                        ByImageLoaderUtils.getInstance()
                            .displayIMG(iconSwitchIconBoyNor!!, findViewById(R.id.boy), getContext()!!)
                        ByImageLoaderUtils.getInstance()
                            .displayIMG(iconSwitchIconGirlSelSelect!!, findViewById(R.id.gril), getContext()!!)
                        val mAnimatorSet = AnimatorSet()
                        mAnimatorSet.playTogether(
                            ObjectAnimator.ofFloat(findViewById(R.id.swbg), "translationX", 0f, findViewById<RelativeLayout>(R.id.swbg).measuredWidth.toFloat()))
                        mAnimatorSet.setDuration(200).start()
                    }
                }
            }
        )
        findViewById<RelativeLayout>(R.id.ageset).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                (getContext()!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)?.hideSoftInputFromWindow(v.windowToken, 0)
                pvTime!!.show(true)
            }

        })
        findViewById<TextView>(R.id.jiaoyue).setOnClickListener(
            object :View.OnClickListener{
                override fun onClick(v: View) {
                    goWindow!!.setShowBottom(v)
                }
            }
        )
        findViewById<JYEditText>(R.id.name).onTextChange(object : OnTextChangeListener{
            override fun onChange(text: String) {
                changeButton()
            }

        })
        findViewById<JYEditText>(R.id.datanumber).onTextChange(object : OnTextChangeListener{
            override fun onChange(text: String) {
                // Shows the age label only while the date field holds text; that field accepts no
                // typing (see initDefault), so it gets text only from the picker.
                if (findViewById<JYEditText>(R.id.datanumber).getEditText().text.isNotEmpty()){
                    findViewById<TextView>(R.id.age).visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.age).visibility = View.GONE
                }
                changeButton()
            }
        })
        findViewById<JYEditText>(R.id.school).onTextChange(object : OnTextChangeListener{
            override fun onChange(text: String) {
                changeButton()
            }
        })


        findViewById<Button>(R.id.submit).setOnClickListener(
            object :View.OnClickListener{
                override fun onClick(v: View) {
                    // Submitting needs a logged-in user; without one the login screen opens and no
                    // request is sent.
                    if (getLoginUserInfo() == null){
                        getContext()?.let { mIntent(it,JYLoginActivity::class.java) }
                    }else{
                        putYY()
                    }
                }
            }
        )
        findViewById<ImageView>(R.id.hi).setOnClickListener(
            object :View.OnClickListener{
                override fun onClick(v: View) {
                    goSetting();
                }
            }
        )

    }
    fun goSetting(){
        // Same login gate as submit: without a user, the login screen opens in place of the
        // settings screen.
        if (getLoginUserInfo() == null){
            getContext()?.let { mIntent(it,JYLoginActivity::class.java) }
        }else{
            getContext()?.let { mIntent(it,JYSettingActivity::class.java) }
        }
    }

    fun changeButton(){
        // Enables submit only when school, date and name are all non-empty; sex always has a value
        // through isBoy. For example, name and school filled with no date picked keeps the button
        // disabled.
        findViewById<Button>(R.id.submit).isEnabled =
            findViewById<JYEditText>(R.id.school).getEditText().text.isNotEmpty() &&
                    findViewById<JYEditText>(R.id.datanumber).getEditText().text.isNotEmpty() &&
                    findViewById<JYEditText>(R.id.name).getEditText().text.isNotEmpty()
    }

    private fun initTimePicker() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()

        // Kotlin's indexed assignment here calls Calendar.set(1950, 0, 1), which is 1 January 1950
        // with today's time of day kept, and it becomes the earliest date the picker allows.
        startDate[1950, 0] = 1
        pvTime = TimePickerBuilder(getContext(),
            OnTimeSelectListener { date: Date, v: View? ->
                bothday = getTime(date)
                findViewById<JYEditText>(R.id.datanumber).getEditText().setText(
                    getmTime(date)
                )
                findViewById<TextView>(R.id.age).setText("" + getAgeFromBirthTime(date) + "岁")
            }).setLayoutRes(
            R.layout.pickerview_custom_timevisiable
        ) { v ->
            val tvFinish = v.findViewById<TextView>(R.id.tv_finish)
            val ivCancel = v.findViewById<ImageView>(R.id.iv_cancel)
            // The custom layout replaces the library's default buttons, so the finish button must
            // call returnData itself; that call fires the OnTimeSelectListener above before the
            // picker is dismissed.
            tvFinish.setOnClickListener {
                pvTime!!.returnData()
                pvTime!!.dismiss()
            }
            ivCancel.setOnClickListener {
                pvTime!!.dismiss()
            }
        }
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "", "", "")
            .setDividerColor(Color.DKGRAY)
            .setContentTextSize(20)
            .setTextColorCenter(ContextCompat.getColor(getContext()!!,mainColorCea665!!))
            .setDate(selectedDate)
            .setRangDate(startDate, selectedDate)
            .setOutSideColor(ContextCompat.getColor(getContext()!!,R.color.c_56000000))
            .setOutSideCancelable(false)
            .build()
    }
    /**
     * Works out whole years by taking the year difference and then taking one off when this year's
     * birthday is still to come, comparing month first and then day. For example, born on the 20th
     * of month 6, checked five calendar years later on the 10th of month 6: age 5, month
     * difference 0, day difference -10, result 4.
     */
    fun getAgeFromBirthTime(date: Date): Int {
        // 当前日期的年、月、日
        val todayCal = Calendar.getInstance()
        val todayYear = todayCal[Calendar.YEAR]
        val todayMonth = todayCal[Calendar.MONTH] + 1
        val todayDay = todayCal[Calendar.DAY_OF_MONTH]

        // 分别得到年、月、日
        val birthCal = Calendar.getInstance()
        birthCal.time = date
        val birthYear = birthCal[Calendar.YEAR]
        val birthMonth = birthCal[Calendar.MONTH] + 1
        val birthDay = birthCal[Calendar.DAY_OF_MONTH]
        var age = todayYear - birthYear
        val ageMonth = todayMonth - birthMonth
        val ageDay = todayDay - birthDay
        if (age <= 0) age = 0
        // 当前月份在生日之前，年龄减一
        if (ageMonth < 0) {
            age--
        }
        // 当前月份在生日之后，直接按照年齡計算
        if (ageMonth > 0) {
            // The birthday month has already passed this year, so the plain year difference
            // stands.
            return age
        }
        // 当前月份为生日之月，但未到生日当天，年纪减一
        if (ageMonth == 0) {
            if (ageDay < 0) {
                age--
            }
        }
        return age
    }
    private fun getTime(date: Date): String {
        // A new formatter on each call, using the device's default time zone; this yyyy-MM-dd form
        // is the value sent as the birthday.
        return SimpleDateFormat("yyyy-MM-dd").format(date)
    }
    private fun getmTime(date: Date): String {
        return SimpleDateFormat("yyyy年MM月dd日").format(date)
    }
    private fun initDefault(){
        // Attributes are read by their position in this array, so the indices 0 to 8 below must
        // keep the same order as the entries here.
        val ta = getContext()!!.getTheme().obtainStyledAttributes(
            intArrayOf(
                R.attr.icon_icon_touxiang,
                R.attr.icon_icon_fenxiang,
                R.attr.icon_switch_icon_boy_nor,
                R.attr.icon_switch_icon_boy_sel,
                R.attr.icon_switch_icon_girl_nor,
                R.attr.icon_switch_icon_girl_sel_select,
                R.attr.icon_icon_arrow_blue,
                R.attr.main_color_cea665
                ,R.attr.icon_icon_right_arrow
            )
        )
        val iconIconTouxiang = ta.getDrawable(0)
        val iconIconFenxiang = ta.getDrawable(1)
        iconSwitchIconBoyNor = ta.getDrawable(2)
        iconSwitchIconBoySel = ta.getDrawable(3)
        iconSwitchIconGirlNor = ta.getDrawable(4)
        iconSwitchIconGirlSelSelect = ta.getDrawable(5)
        val iconArrowBlue = ta.getDrawable(6)
        // Falls back to R.color.c_CEA665 when the theme does not define main_color_cea665.
        mainColorCea665 = ta.getResourceId(7,R.color.c_CEA665)
        val iconIconRightArrow = ta.getDrawable(8)
        // Recycled only after all nine reads; reading from the array after this point is not
        // allowed.
        ta.recycle()

        val tittleheight = findViewById<RelativeLayout>(R.id.statubar).getLayoutParams()
        // Sizes the custom status-bar spacer to the height from the base activity, so content
        // starts below the system bar.
        tittleheight.height = statusBarHeight
        findViewById<RelativeLayout>(R.id.statubar).setLayoutParams(tittleheight)

        ByImageLoaderUtils.getInstance().displayIMG(iconIconTouxiang!!,findViewById(R.id.hi),getContext()!!)
        ByImageLoaderUtils.getInstance().displayIMG(iconIconFenxiang!!,findViewById(R.id.share),getContext()!!)
        // The ad box height comes from the screen width less 40dp, scaled by the 108/335 value.
        // onSucceedV2 repeats the same calculation for the adapter's page size, so both places
        // must change together or pages and box will differ.
        val bd = ByBigDecimalUtil.div(108, 335,4)
        val wm: WindowManager = getContext()!!.windowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        val width: Double = ByBigDecimalUtil.sub(outMetrics.widthPixels,
            ByAppUtil.dip2px(
                getContext(),
                40
            ))
        val height: Double = ByBigDecimalUtil.mul(width, bd, 2)
        val tittleperheight = findViewById<RelativeLayout>(R.id.guangao).getLayoutParams()
        tittleperheight.height = height.toInt()
        findViewById<RelativeLayout>(R.id.guangao).setLayoutParams(tittleperheight)

        // Starts with boy selected, which matches the initial isBoy = true and the swbg position
        // at translation 0.
        ByImageLoaderUtils.getInstance().displayIMG(iconSwitchIconBoySel!!,findViewById(R.id.boy),getContext()!!)
        ByImageLoaderUtils.getInstance().displayIMG(iconSwitchIconGirlNor!!,findViewById(R.id.gril),getContext()!!)

        ByImageLoaderUtils.getInstance().displayIMG(iconIconRightArrow!!,findViewById(R.id.rightarrow),getContext()!!)
        // Typing into the date field is off, so it can only be set from the picker, which keeps
        // the display text and bothday in step.
        findViewById<JYEditText>(R.id.datanumber).setEnableInput(false)
        findViewById<JYEditText>(R.id.school).setCountVisiable(View.VISIBLE)


        ByImageLoaderUtils.getInstance().displayIMG(iconArrowBlue!!,findViewById(R.id.arrowrightblue),getContext()!!)
        // Submit stays disabled until changeButton sees all three fields filled.
        findViewById<Button>(R.id.submit).isEnabled = false
        goWindow = GoWindow(getContext())

        // Must run after mainColorCea665 is assigned above, because the picker builder
        // force-unwraps it.
        initTimePicker()
        getAds();

    }
    /**
     * Asks for the ad list for this merchant sign; the reply is parsed as AdsModel and handled in
     * the GET_ADS_LIST branch of onSucceedV2.
     */
    private fun getAds(){
        val map: MutableMap<String,String> = HashMap()
        map["merchant_sign"] = UrlConfig.merchantSign
        postUrl(
            HttpTaskID.GET_ADS_LIST,
            UrlConfig.GET_ADS_LIST,
            map,
            true,
            true,
            AdsModel::class.java
        )
    }
    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        // Replies are routed by the task id that was passed to postUrl.
        if (what == HttpTaskID.GET_ADS_LIST){
            val model = modelClass as AdsModel
            // An empty ad list hides the whole ad box, and the pager and dots below are still
            // built with zero entries.
            if (model.data.list.size > 0){
                findViewById<RelativeLayout>(R.id.guangao).visibility = View.VISIBLE
            }else{
                findViewById<RelativeLayout>(R.id.guangao).visibility = View.GONE
            }
            val bd = ByBigDecimalUtil.div(108,335,4)
            val wm: WindowManager = getContext()!!.windowManager
            val outMetrics = DisplayMetrics()
            wm.defaultDisplay.getMetrics(outMetrics)
            val width: Double = ByBigDecimalUtil.sub(outMetrics.widthPixels,ByAppUtil.dip2px(getContext(),40))
            val height: Double = ByBigDecimalUtil.mul(width,bd,2)

            val advPagerAdapter = AdvPagerAdapter(
                model.data.list,
                getContext(),
                width.toInt(),
                height.toInt()
            )
            findViewById<ViewPager2>(R.id.adv).adapter = advPagerAdapter
            findViewById<ViewPager2>(R.id.adv).registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Copies user swipes into count, so the automatic rotation carries on from the
                    // page the user left it on and not from a stale index.
                    this@JYSubscribeClassActivity.count = position
                    selectViewpager(position)
                }
            })
            //设置图标
            findViewById<LinearLayout>(R.id.layout_icon).removeAllViews()
            for (i in model.data.list.indices) {
                val tgv = LayoutInflater.from(getContext()).inflate(R.layout.c_select, null) as RelativeLayout
                if (i == 0) {
                    tgv.getChildAt(0).setBackgroundResource(R.drawable.bg_ffffff_circular)
                } else {
                    tgv.getChildAt(0).setBackgroundResource(R.drawable.bg_66ffffff_circular)
                }
                findViewById<LinearLayout>(R.id.layout_icon).addView(tgv)
            }
            // The first automatic turn comes after 3 seconds; after that the runnable schedules
            // itself every 5 seconds.
            mHandler.postDelayed(runable,3000L)
            findViewById<ViewPager2>(R.id.adv).setCurrentItem(this.count, true)
            selectViewpager(this.count)
        }else if (what == HttpTaskID.YUYUE_TEST){
            // A successful booking clears the three fields and bothday, resets sex to boy and
            // slides the highlight back to the boy side, as the boy click handler does.
            findViewById<JYEditText>(R.id.name).getEditText().setText("")
            findViewById<JYEditText>(R.id.school).getEditText().setText("")
            findViewById<JYEditText>(R.id.datanumber).getEditText().setText("")
            bothday = ""
            isBoy = true;
            ByImageLoaderUtils.getInstance()
                .displayIMG(R.mipmap.switch_icon_boy_sel, findViewById(R.id.boy), getContext()!!)
            ByImageLoaderUtils.getInstance()
                .displayIMG(R.mipmap.switch_icon_girl_nor, findViewById(R.id.gril), getContext()!!)
            val mAnimatorSet = AnimatorSet()
            mAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(findViewById(R.id.swbg), "translationX", findViewById<RelativeLayout>(R.id.swbg).measuredWidth.toFloat(), 0f))
            mAnimatorSet.setDuration(200).start()
            showToastSuccess("提交成功，等待老师与您联系~！")
        }

    }
    var count = 0
    /**
     * Dims every dot and then brightens the one at position; if position has no dot, the failed
     * cast or null access is swallowed by the empty catch and every dot stays dimmed.
     */
    private fun selectViewpager(position:Int){
        for (i in 0 until findViewById<LinearLayout>(R.id.layout_icon).childCount) {
            (findViewById<LinearLayout>(R.id.layout_icon).getChildAt(i)as RelativeLayout)
                .getChildAt(0).setBackgroundResource(R.drawable.bg_66ffffff_circular)

        }
        try {
            (findViewById<LinearLayout>(R.id.layout_icon).getChildAt(position) as RelativeLayout)
                .getChildAt(0).setBackgroundResource(R.drawable.bg_ffffff_circular)
        }catch (e:Exception){
        }
    }
    /**
     * Shared by the two sex buttons, the booking reset and putYY; true means boy.
     */
    private var isBoy = true
    /**
     * Birth date in yyyy-MM-dd form, set only by the picker and sent as-is; it is empty until a
     * date is picked.
     */
    var bothday = ""

    /**
     * Created on the thread that builds the activity, the main thread, so the runnable's view
     * changes happen there.
     */
    var mHandler = Handler()
    var runable = object : Runnable{
        override fun run() {
            // The page index advances while it is below the last dot's and otherwise wraps to 0.
            if (findViewById<LinearLayout>(R.id.layout_icon).childCount - 1 > count) {
                count++
            } else {
                count = 0
            }
            findViewById<ViewPager2>(R.id.adv).setCurrentItem(count, true)
            // Schedules itself again each time, which keeps the rotation going until onDestroy
            // removes it. With 3 dots, count moves 0 to 1 to 2 and then back to 0.
            mHandler.postDelayed(this, 5000L)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending run of the rotation, so it stops touching this activity's views once
        // the activity is destroyed.
        mHandler.removeCallbacks(runable)
    }
    /**
     * Sends the booking with name, school and the yyyy-MM-dd birthday taken from bothday, not from
     * the display text; sex is "1" for boy and "2" for girl, following isBoy.
     */
    fun putYY(){
        val map: MutableMap<String,String> = HashMap()
        map["name"] = findViewById<JYEditText>(R.id.name).getEditText().getText().toString()
        map["birthday"] = bothday
        map["school"] = findViewById<JYEditText>(R.id.school).getEditText().getText().toString()
        if (isBoy){
            map["sex"] = "1"
        }else{
            map["sex"] = "2"
        }
        postUrl(
            HttpTaskID.YUYUE_TEST,
            UrlConfig.YUYUE_TEST,
            map,
            true,
            true,
            BaseModel::class.java
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the normal back handling, also finishes every activity tracked by the page
        // manager.
        ByActivityPageManager.getInstance().finishAllActivity()
    }

}

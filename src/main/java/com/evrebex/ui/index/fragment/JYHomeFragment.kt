/*
 * Builds the home screen: a header card for the current student, a horizontal strip of date
 * labels, and a pager with one class-list page per date plus a calendar page as the last item.
 * initView runs setViewDefault once, which reads the cached UserInfo, sizes views from the screen
 * width and creates the pages in onSetView. Network replies come back through onSucceedV2 and fill
 * the card (setNetData) or the student picker (setSecondFloor). Pull gestures reported by
 * p_scrollview drive the scale, offset and alpha of the pull-down layers through move(). EventBus
 * messages, picked by message.what, carry date choices, heights, scroll-edge state and reload
 * requests; initView registers for them and onDestroy unregisters.
 */
package com.evrebex.ui.index.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import co.zenlenix.utils.ByAppUtil
import co.zenlenix.utils.ByBigDecimalUtil
import co.zenlenix.utils.ByDateUtil
import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL
import co.zenlenix.utils.ByStrUtil
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evrebex.R
import com.evrebex.base.JYFragmentBase
import com.evrebex.bean.BaseModel
import com.evrebex.db.DataBase
import com.evrebex.db.bean.UserInfo
import com.evrebex.global.BusConfig
import com.evrebex.ui.index.bean.StudentInfo
import com.evrebex.ui.index.bean.StudyCenterData
import com.evrebex.ui.index.bean.StudyCenterModel
import com.evrebex.ui.index.bean.SudentModel
import com.evrebex.ui.index.bean.SudentModelDate
import com.evrebex.ui.studycenter.activity.JYAllClassActivity
import com.evrebex.widget.StickyScrollView
import com.evrebex.widget.scroll.SpringingHorizontalScrollView
import com.evrebex.widget.scroll.SpringingReboundScrollView
import com.evrebex.widget.viewpager.ChildViewPager
import com.nineoldandroids.animation.AnimatorSet
import com.nineoldandroids.animation.ObjectAnimator

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.f_home.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 首页
 */
class JYHomeFragment : JYFragmentBase() {
    /**
     * Pages for the pager, in order: one JYClassListFragment per date in datelist, then one
     * JYCalendarFragment last. Several methods cast by position, so the calendar must stay at
     * index size - 1.
     */
    private val mFragments = ArrayList<Fragment>()
    private var adapter: FragmentPagerAdapter? = null
    /**
     * Index of the date page chosen last. It starts at 1, which matches the item setDateList and
     * onSetView select by default; normalRili returns the pager here when calendar mode ends.
     */
    var oldIndex = 1
    var oldAlphaBj = 0.0f
    /**
     * Height passed in through the "vh" argument; setHeightLayout applies it to the three floor
     * views.
     */
    var vh: Int = 0
    /**
     * Set by setHeightLayout. zoomAndFadeIn divides the pull distance by it, so it must be set
     * before any pull gesture arrives.
     */
    var contentHeight = 0
    /**
     * Toggle state of the calendar button: true means normal (date) mode. The next tap flips it
     * and calls selectRili or normalRili.
     */
    var isSelect = true
    var rView: View? = null
    /**
     * Dates as "yyyy-MM-dd" strings, index-aligned with the class-list pages; replaced on every
     * setDateList call.
     */
    var datelist: List<String>? = null
    var userInfo: UserInfo? = null
    /**
     * Holds the integral value from the last study-center reply, with "0.00" until that reply
     * arrives.
     */
    var intentjifen: String = "0.00"
    var dataBase: DataBase<UserInfo, Int>? = null
    /**
     * True while the calendar page is shown on purpose. onPageSelected reads it to decide whether
     * a swipe onto the last page is allowed.
     */
    private var isRili: Boolean = false

    //获取页面初始传参
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs arguments, so the fragment has to be created through getInstance; a bare
        // constructor leaves arguments null and this line throws.
        vh = arguments!!.getInt("vh")

    }

    override fun initView(): View? {
        // EventBus rejects a second registration of the same subscriber, so the check lets
        // initView run again without failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // The inflated root is kept in rView; every other method reaches its children through it
        // and assumes initView has already run.
        rView = LayoutInflater.from(context).inflate(R.layout.f_home, null)
        ByL.e("生命周期———————————initView—")
        //设置页面默认状态
        setViewDefault()
        //设置事件监听
        setLinstener()

        return rView!!
    }

    /**
     * Runs on a HOMEREFARESH message. It re-reads the cached user, asks for the study-center and
     * student lists again, hands the default sid to every page, and refreshes whichever page is
     * showing.
     */
    fun onReload() {
        dataBase = DataBase(context, UserInfo::class.java)
        val list = dataBase!!.queryAll()
        if (list != null) {
            ByL.e("获取登陆信息0：" + gson!!.toJson(list))
            if (list.size > 0) {
                userInfo = list[0]
                ByL.e("获取登陆信息1：" + gson!!.toJson(list))
            }
        }
        //获取家校云班课
        getCenterData()
        getSecondFloor()
        // The last page is the calendar, so it gets its own cast; every other page is a class
        // list. userInfo must be non-null here or the !! throws.
        for ((index1, fragment) in mFragments.withIndex()) {

            if (index1 == mFragments.size - 1) {
                (fragment as JYCalendarFragment).putSid(userInfo!!.default_sid)
            } else {
                (fragment as JYClassListFragment).putSid(userInfo!!.default_sid)
            }
        }
        //重新刷新当前页面
        if (mFragments.size > 0) {
            // A current item below the last index means a date page, refreshed with its own date
            // string; otherwise the calendar page is showing and reloads itself.
            if ((mFragments.size - 1) > rView!!.viewpager.getCurrentItem()) {
                if (datelist!!.size > 0) {
                    if (mFragments.size > 0) {
                        (mFragments[rView!!.viewpager.getCurrentItem()] as JYClassListFragment).refresh(datelist!![rView!!.viewpager.getCurrentItem()])
                    }
                }
            } else {
                (mFragments[rView!!.viewpager.getCurrentItem()] as JYCalendarFragment).refresh()
            }
        }

    }

    //页面默认状态初始化

    @SuppressLint("ResourceType")
    private fun setViewDefault() {
        // The indexes passed to getResourceId below follow the order of this attribute array;
        // reordering one without the other mixes up icons and colors. Each second argument is the
        // fallback used when the theme does not define the attribute.
        val ta = context!!.theme.obtainStyledAttributes(
            intArrayOf(
                R.attr.icon_bg_jianbian
                , R.attr.icon_icon_naozhong
                , R.attr.icon_icon_right_arrow
                , R.attr.icon_icon_rili_normal
                , R.attr.icon_icon_rili_sel
                , R.attr.main_color_cea665
                , R.attr.neutral_color_8d8f99
                , R.attr.icon_nav_back_white
            )
        )
        iconBgJianbian = ta.getResourceId(0, R.mipmap.bg_jianbian)
        iconIconNaozhong = ta.getResourceId(1, R.mipmap.icon_naozhong)
        iconIconRightArrow = ta.getResourceId(2, R.mipmap.icon_right_arrow)
        iconIconRiliNormal = ta.getResourceId(3, R.mipmap.icon_rili_normal)
        iconIconRiliSel = ta.getResourceId(4, R.mipmap.icon_rili_sel)
        // These two store color resource ids, not color values; setDateList and onSelectListener
        // resolve them with ContextCompat.getColor.
        mainColorCea665 = ta.getResourceId(5, R.color.c_CEA665)
        neutralColor8d8f99 = ta.getResourceId(6, R.color.c_8D8F99)
        iconNavBackWhite = ta.getResourceId(7, R.mipmap.nav_back_white)
        // A TypedArray must be recycled after use. The ids are copied into fields first, so later
        // code does not read the array.
        ta.recycle()
// 处理事件拦截
        rView!!.jb.requestDisallowInterceptTouchEvent(false)
// 设置页面默认状态图片返回
        ByImageLoaderUtils.getInstance()
            .displayIMGCenterCorp(iconNavBackWhite!!, rView!!.p_back, context!!)
        ByImageLoaderUtils.getInstance()
            .displayIMGCenterCorp(R.mipmap.logoxiala, rView!!.logo, context!!)
// 获取缓存学生信息 初始化调用
        dataBase = DataBase(context, UserInfo::class.java)
        val list = dataBase!!.queryAll()
        if (list != null) {
            ByL.e("获取登陆信息0：" + gson!!.toJson(list))
            if (list.size > 0) {
                userInfo = list[0]
                ByL.e("获取登陆信息1：" + gson!!.toJson(list))
            }
        }
        ByL.e("获取登陆信息2：" + gson!!.toJson(list))
//获取家校云班课
        getCenterData()
//设置高度自适应，初始化布局
        setHeightLayout(vh)

        val dm = DisplayMetrics()
        activity!!.getWindowManager().getDefaultDisplay().getMetrics(dm)
        var screenWidth = dm.widthPixels
// 顶部区域高度按 158/375 的屏宽比例计算
        val bData =
            ByBigDecimalUtil.div(ByStrUtil.parseDouble("158"), ByStrUtil.parseDouble("375"))
        // Height grows with width in the 158:375 ratio. Example: a 1080 px wide screen gives 1080
        // × 158 / 375 ≈ 455 px for topView.
        val mbZ = ByBigDecimalUtil.mul(screenWidth.toDouble(), bData)
        ByL.e("屏幕高度：" + screenWidth.toDouble())
        ByL.e("计算比例：" + bData)
        ByL.e("计算高度：" + mbZ)
        val layoutParams = rView!!.topView.layoutParams
        layoutParams.height = mbZ.toInt()
        rView!!.topView.layoutParams = layoutParams

// 设置渐变背景图高度 以375为基准宽度 比例按照ui图比例进行计算
        val jbZ = ByBigDecimalUtil.mul(screenWidth.toDouble(), ByBigDecimalUtil.div(ByStrUtil.parseDouble("134"), ByStrUtil.parseDouble("375")))
        val jianbianlayoutParams = rView!!.jianbian_bg.layoutParams
        jianbianlayoutParams.height = jbZ.toInt()
        rView!!.jianbian_bg.layoutParams = jianbianlayoutParams

//设置阴影背景
        val yybxZ = ByBigDecimalUtil.mul(screenWidth.toDouble(), ByBigDecimalUtil.div(ByStrUtil.parseDouble("158"), ByStrUtil.parseDouble("375")))
        val yybxlayoutParams = rView!!.yinying_bg.layoutParams
        yybxlayoutParams.height = yybxZ.toInt()
        rView!!.yinying_bg.layoutParams = yybxlayoutParams
// 处理carbg 卡片背景图片比例 屏幕宽度减去32dp作为真正卡片宽度
        val result = ByBigDecimalUtil.div(ByStrUtil.parseDouble("118"), ByStrUtil.parseDouble("343"))
        // The card is the screen width minus 32dp and keeps a 118:343 ratio. Example: 1080 px wide
        // with 32dp = 96 px gives 984 px wide and 984 × 118 / 343 ≈ 338 px high.
        val cwidth = screenWidth.toDouble() - ByAppUtil.dip2px(context!!, 32f).toDouble()
        val cheight = ByBigDecimalUtil.mul(cwidth, result)
        ByL.e("卡片的快递：" + cwidth)
        ByL.e("计算比例：" + result)
        ByL.e("计算高度：" + cheight)
//       根据屏幕宽度显示高度，重新设置控件大小
        val carbglayoutParams = rView!!.carbg.layoutParams
        carbglayoutParams.width = cwidth.toInt()
        carbglayoutParams.height = cheight.toInt()
        rView!!.carbg.layoutParams = carbglayoutParams
        // userinfoview is given the same LayoutParams object as carbg, so both get the card's
        // width and height and share that one instance.
        rView!!.userinfoview.layoutParams = carbglayoutParams
//        设置渐变背景图
        ByImageLoaderUtils.getInstance()
            .displayIMGCenterCorp(iconBgJianbian!!, rView!!.jianbian_bg, context!!)
//        设置阴影背景
        ByImageLoaderUtils.getInstance()
            .displayIMG(R.mipmap.view_yinying, rView!!.yinying_bg, context!!)
        //设置卡片背景
        ByImageLoaderUtils.getInstance()
            .displayIMG(R.mipmap.panel_kapian_bg, rView!!.carbg, context!!)
        //滚动到初始位置
        rView!!.p_scrollview.scrollToPosition()
        //设置右上角图片
        ByImageLoaderUtils.getInstance()
            .displayIMG(iconIconNaozhong!!, rView!!.alarmclock, context!!)
        //设置右上角箭头
        ByImageLoaderUtils.getInstance()
            .displayIMG(iconIconRightArrow!!, rView!!.rightarrow, context!!)
        // Must run after the theme ids above are read, since it uses iconIconRiliNormal.
        normalRili()
        // 构造底部日期列表数据

        val listDate: MutableList<String> = ByDateUtil.getSevendateBase(Date())
        setDateList(Date(), listDate)
        ByL.e("获取时间：" + gson!!.toJson(listDate))

        onSetView(listDate)
    }

    var iconBgJianbian: Int? = null
    var iconIconNaozhong: Int? = null
    var iconIconRightArrow: Int? = null
    var iconIconRiliNormal: Int? = null
    var iconIconRiliSel: Int? = null
    var iconNavBackWhite: Int? = null
    var mainColorCea665: Int? = null
    var neutralColor8d8f99: Int? = null
    /**
     * Relabels each child of the date strip from dates[i]. The list must have at least as many
     * entries as the strip has children, or dates[i] is out of range.
     */
    fun setDateList(date: Date, dates: List<String>) {
        //底部日期列表数据
        datelist = dates
        val lin = rView!!.getDateList
        val count = lin.childCount
        for (i in 0 until count) {
            val dataValue = dates[i]
            // A new formatter is made for every item. Parsing needs "yyyy-MM-dd" text and throws a
            // ParseException on anything else.
            val dateValue = SimpleDateFormat("yyyy-MM-dd").parse(dataValue)
            // Yesterday, today and tomorrow get word labels; any other date shows month and day,
            // e.g. 2 March becomes "03月02日".
            val showText = if (ByDateUtil.isYesterday(dateValue)) {
                "昨天"
            } else if (ByDateUtil.isToday(dateValue)) {
                "今天"
            } else if (ByDateUtil.isTomorrow(dateValue)) {
                "明天"
            } else {
                SimpleDateFormat("MM月dd日").format(dateValue)
            }
            (((rView!!.getDateList.getChildAt(i) as RelativeLayout).getChildAt(0)) as TextView).text =
                    showText
            // Each tap switches the pager to the matching page and then restyles the strip through
            // onSelectListener; i is captured per item.
            rView!!.getDateList.getChildAt(i).setOnClickListener {
                rView!!.viewpager.setCurrentItem(i)
                onSelectListener(i)
            }
            //默认选中第二项
            if (i == 1) {
                (((rView!!.getDateList.getChildAt(i) as RelativeLayout).getChildAt(1))).visibility =
                        View.VISIBLE
                ((rView!!.getDateList.getChildAt(i) as RelativeLayout).getChildAt(0) as TextView).setTextColor(
                    ContextCompat.getColor(context!!, mainColorCea665!!)
                )
                rView!!.viewpager.setCurrentItem(i)
            } else {
                (((rView!!.getDateList.getChildAt(i) as RelativeLayout).getChildAt(1))).visibility =
                        View.INVISIBLE
                ((rView!!.getDateList.getChildAt(i) as RelativeLayout).getChildAt(0) as TextView).setTextColor(
                    ContextCompat.getColor(
                        context!!, neutralColor8d8f99!!
                    )
                )
            }
        }
    }

    //点击当前日期
    fun onSelectListener(index: Int) {
        oldIndex = index
        val dm =  DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        var screenWidth = dm.widthPixels
        //恢复为日历按钮默认状态
        normalRili()
        //恢复下拉监听-父布局的
        rView!!.p_scrollview.setListIsTop(((mFragments[oldIndex] as JYClassListFragment).getIsTop()))
        rView!!.p_scrollview.setListIsBottom(false)
        if (oldIndex == index) {
            onRefreshPageByIndex(index)
        }
        //修改滑动日期的状态颜色，并设置其居中
        val lin = rView!!.getDateList
        val count = lin.childCount
        for (i in 0 until count) {
            if (i == index) {
                (((rView!!.getDateList.getChildAt(i) as RelativeLayout).getChildAt(1))).visibility =
                        View.VISIBLE
                ((rView!!.getDateList.getChildAt(i) as RelativeLayout).getChildAt(0) as TextView).setTextColor(
                    ContextCompat.getColor(context!!, mainColorCea665!!)
                )
                //计算选取的位置
                rView!!.horizontalView.post {
                    rView!!.horizontalView.scrollTo(
                        rView!!.getDateList.getChildAt(i).left - (screenWidth / 3),
                        0
                    )
                }
            } else {
                (((rView!!.getDateList.getChildAt(i) as RelativeLayout).getChildAt(1))).visibility =
                        View.INVISIBLE

                ((rView!!.getDateList.getChildAt(i) as RelativeLayout).getChildAt(0) as TextView).setTextColor(
                    ContextCompat.getColor(
                        context!!, neutralColor8d8f99!!
                    )
                )
            }
        }

    }

    //通过日期的index更新相对应的课程列表
    fun onRefreshPageByIndex(index: Int) {
        if (datelist!!.size > 0) {
            if (mFragments.size > 0) {
                (mFragments[index] as JYClassListFragment).refresh(datelist!![index])
            }
        }
    }

    /**
     * Wires the "全部" button, the pull callbacks of p_scrollview, touch hand-off from the date
     * strip, the calendar toggle and the back button.
     */
    private fun setLinstener() {
        // "全部" 点击事件
        rView!!.classAll.setOnClickListener {
            startActivity(
                Intent(context, JYAllClassActivity::class.java)
            )
        }
        rView!!.p_scrollview.setOnPageChangeListener(object : StickyScrollView.OnPageChangeListener {
            // Both branches post a VISIBILE message whose obj is currentPage, so other subscribers
            // get the same boolean.
            override fun OnPageChange(currentPage: Boolean) {
                if (currentPage) {
                    val message: Message = Message()
                    message.what = BusConfig.VISIBILE
                    message.obj = true
                    EventBus.getDefault().post(message)
                } else {
                    if (currentPage == false) {
                        val message: Message = Message()
                        message.what = BusConfig.VISIBILE
                        message.obj = false
                        EventBus.getDefault().post(message)
                    }
                }
            }

            // Called when a pull reaches the top floor: it hides defaultView and asks for the
            // student list, which fills the picker through setSecondFloor.
            override fun topfinish() {
                rView!!.defaultView.visibility = View.GONE
                getSecondFloor()
            }

            override fun loadingStatusChange() {
                rView!!.loadingtext.text = "松手加载"
                // 通知日历页加载更多

                if (mFragments.size > 6) {
                    val jYCalendarFragment: JYCalendarFragment =
                        mFragments[mFragments.size - 1] as JYCalendarFragment
                    jYCalendarFragment.loadingMore()
                }


            }

            // A positive move collapses the xialachange strip. Zero or negative means a pull in
            // progress: its absolute size feeds all four effect methods, each of which gates its
            // own range.
            override fun move(move: Int) {

                ByL.e("下拉移动：" + move)
                if (move > 0) {
                    val loadlayoutParams =
                        rView!!.xialachange.layoutParams
                    loadlayoutParams.height = 0
                    rView!!.xialachange.layoutParams = loadlayoutParams
                } else {
                    val moveTemp = Math.abs(move).toFloat()
                    zoomAnim(moveTemp)
                    fadeIn(moveTemp)
                    fadeOut(moveTemp)
                    zoomAndFadeIn(moveTemp)
                }
            }

            // Collapses the load-more area to zero height.
            override fun hideChange() {
                val loadlayoutParams =
                    rView!!.loadmore.layoutParams
                loadlayoutParams.height = 0
                rView!!.loadmore.layoutParams = loadlayoutParams
            }
        })
        rView!!.horizontalView.setOnChangeFocusListener(object :
            SpringingHorizontalScrollView.OnChangeFocusListener {
            // While the date strip is scrolling, the outer scroll view and thirdfloor are told not
            // to steal the touch, and CHANGEFOUCS passes the same flag to other subscribers.
            override fun change(isScroll: Boolean) {
// 拦截viewpager事件
                ByL.e("拦截viewpager监听事件")
                rView!!.p_scrollview.requestDisallowInterceptTouchEvent(isScroll)
                rView!!.thirdfloor.requestDisallowInterceptTouchEvent(isScroll)
                val message: Message = Message()
                message.what = BusConfig.CHANGEFOUCS
                message.obj = isScroll
                EventBus.getDefault().post(message)

            }

        })
        // Taps alternate: leaving calendar mode restores the date page, entering it shows the
        // calendar page.
        rView!!.rili.setOnClickListener {
            if (!isSelect) {
                isSelect = true
                normalRili()
            } else {
                isSelect = false
                selectRili()
            }

        }

        // 返回按钮：重置滚动视图
        rView!!.p_back.setOnClickListener {
            rView!!.p_scrollview.reSet()
            val message: Message = Message()
            message.what = BusConfig.VISIBILE
            message.obj = false
            EventBus.getDefault().post(message)
        }
    }

    /**
     * Grows loadmore by however far move passes topView's measured height, e.g. move 600 with
     * height 455 gives 145 px. It is posted so the measured height is read when the view handles
     * the task.
     */
    private fun loadingMoreZoomAnim(move: Float) {
        rView!!.topView.post(Runnable {
            if (move >= rView!!.topView.measuredHeight) {
                val takeView = move - rView!!.topView.measuredHeight

                val layoutParams = rView!!.loadmore.layoutParams
                layoutParams.height = takeView.toInt()
                rView!!.loadmore.layoutParams = layoutParams
            }
        })
    }


    // 顶部一楼下移效果处理
    private fun zoomAnim(move: Float) {
        val loadlayoutParams =
            rView!!.xialachange.layoutParams
        loadlayoutParams.height = move.toInt()
        rView!!.xialachange.layoutParams = loadlayoutParams
        val cp = ByAppUtil.dip2px(context!!, 120f)
        if (cp < move) {

        } else {
            val oldAlpha =
                    ByBigDecimalUtil.div(
                        move.toDouble(),
                        cp.toDouble(),
                        2
                    ).toFloat()
            if (oldAlpha <= 1) {

                rView!!.xialaview.visibility = View.VISIBLE
                rView!!.xialachange.visibility = View.VISIBLE
                // Each ObjectAnimator has the same start and end value and the set lasts 1 ms, so
                // the view takes the new value almost at once; this is how every effect method
                // applies its values.
                val set = AnimatorSet()
                set.playTogether(
                    ObjectAnimator.ofFloat(
                        rView!!.xialaview,
                        "scaleX",
                        oldAlpha,
                        oldAlpha
                    ),
                    ObjectAnimator.ofFloat(
                        rView!!.xialaview,
                        "scaleY",
                        oldAlpha,
                        oldAlpha
                    )

                )
                set.setDuration(1).start()
                ByL.e("下拉移动缩放比例：" + oldAlpha)
            }
        }
    }

    //      渐入渐出处理
    private fun fadeIn(move: Float) {
        // 获取框高度处理
        val cp = ByAppUtil.dip2px(context!!, 120f)
        var apAll = ByAppUtil.dip2px(context!!, 249f)
        var apstartAll = ByAppUtil.dip2px(context!!, 160f)
        ByL.e("移动Alpha  ---move：" + move + " apAll:" + apAll + " apstartAll:" + apstartAll)
        if (move > apAll) {
            rView!!.xialaview.visibility = View.GONE
            rView!!.xialachange.visibility = View.GONE
        } else {
            rView!!.xialaview.visibility = View.VISIBLE
            rView!!.xialachange.visibility = View.VISIBLE
        }
        if (!(apstartAll < move && move <= apAll)) {

        } else {
            // totalY is start minus end, so it is negative; the abs() around the ratio below
            // cancels the sign.
            val totalY =
                ByBigDecimalUtil.sub(apstartAll.toDouble(), apAll.toDouble(), 2)
            val proportion =
                ByBigDecimalUtil.sub(move.toDouble(), apstartAll.toDouble(), 2)
            // Example with apstartAll 480 and apAll 747 px: a move of 614 gives 134 / -267 ≈
            // -0.50, abs gives 0.50, so alpha is 1 - 0.50 = 0.50.
            val oldAlphaPercent =
                Math.abs(
                            ByBigDecimalUtil.sub(
                                1.toDouble(),
                                Math.abs(ByBigDecimalUtil.div(proportion, totalY, 2)),//百分比
                                2
                            )
                        )//%

            ByL.e(
                "移动Alpha  ---百分比：" + oldAlphaPercent +
                        "  移动高减去总高：" + ByBigDecimalUtil.div(proportion, totalY, 2)
            )
            // 下拉渐变
            val set = AnimatorSet()
            set.playTogether(
                ObjectAnimator.ofFloat(
                    rView!!.xialaview,
                    "alpha",
                    oldAlphaPercent.toFloat(),
                    oldAlphaPercent.toFloat()
                )

            )
            set.setDuration(1).start()
            // 下拉方框渐变
            val set1 = AnimatorSet()
            set1.playTogether(
                ObjectAnimator.ofFloat(
                    rView!!.xialachange,
                    "alpha",
                    oldAlphaPercent.toFloat(),
                    oldAlphaPercent.toFloat()
                )

            )
            set1.setDuration(1).start()
        }

    }

    /**
     * 渐出效果
     */
    private fun fadeOut(move: Float) {
        val loow = ByAppUtil.dip2px(context!!, 249f)
        if (move <= 0) {
            rView!!.jb.visibility = View.GONE
            rView!!.bjView.visibility = View.GONE
        } else {
            rView!!.bjView.visibility = View.VISIBLE
            rView!!.jb.visibility = View.VISIBLE
        }

        if (!(0 < move && move <= loow)) {

        } else {

            //        日期控件背景动画处理
//             计算百分比，作为滑动的比例
            val oldAlphaPercent = ByBigDecimalUtil.div(move.toDouble(), loow.toDouble(), 2)

            ByL.e("移动AlphaOut " + oldAlphaPercent + " ---百分比：" + oldAlphaPercent)
            // 下拉渐变
            val set = AnimatorSet()
            set.playTogether(
                ObjectAnimator.ofFloat(
                    rView!!.bjView,
                    "alpha",
                    oldAlphaPercent.toFloat(),
                    oldAlphaPercent.toFloat()
                )

            )
            set.setDuration(1).start()
        }


    }

    /**
     * 依据日历控件向上移动至顶部，由大变小效果
     */
    private fun zoomAndFadeIn(move: Float) {
        if (move > 0) {
            rView!!.topfloorView.visibility = View.VISIBLE

            val oldAlphaPercent = ByBigDecimalUtil.div(move.toDouble(), contentHeight.toDouble(), 2)
            var y = ((contentHeight / 2) - (contentHeight * oldAlphaPercent)/2).toDouble()
            ByL.e("移动zoomAndFadeIn " + oldAlphaPercent + " ---百分比：" + oldAlphaPercent)
            // 透明度渐变逻辑
            var topfloorPercent = 0.toDouble()
            val apAll = ByAppUtil.dip2px(context!!, 249f)
            if(move >apAll){
                //总有效距离
                val totalY = ByBigDecimalUtil.sub(contentHeight.toDouble(), apAll.toDouble(), 2)
                //当前实际距离
                val proportion = ByBigDecimalUtil.sub(move.toDouble(), apAll.toDouble(), 2)
                //计算百分比
                topfloorPercent = ByBigDecimalUtil.div(proportion, totalY, 2)

            }
            ByL.e("移动zoomAndFadeIn scaleY ---百分比：" + oldAlphaPercent + " ---移动的距离：" + move)
            ByL.e("移动zoomAndFadeIn scaleX ---百分比：" + oldAlphaPercent + " ---移动的距离：" + move)
// 缩放效果组合动画
            val set = AnimatorSet()
            set.playTogether(
                ObjectAnimator.ofFloat(
                    rView!!.topfloorView,
                    "translationY",
                    -y.toFloat(),
                    -y.toFloat()
                ),
                ObjectAnimator.ofFloat(
                    rView!!.topfloorView,
                    "scaleX",
                    oldAlphaPercent.toFloat(),
                    oldAlphaPercent.toFloat()
                ),
                ObjectAnimator.ofFloat(
                    rView!!.topfloorView,
                    "scaleY",
                    oldAlphaPercent.toFloat(),
                    oldAlphaPercent.toFloat()
                ),
                ObjectAnimator.ofFloat(
                    rView!!.topfloorView,
                    "alpha",
                    topfloorPercent.toFloat(),
                    topfloorPercent.toFloat()
                )
            )
            // Unlike the other effects this set runs for 100 ms, so the floor view moves toward
            // its new scale, lift and alpha over that time.
            set.setDuration(100).start()
        } else {
            rView!!.topfloorView.visibility = View.GONE
        }

    }


    // 点击日历默认状态css处理
    private fun normalRili() {
        ByImageLoaderUtils.getInstance()
            .displayIMG(iconIconRiliNormal!!, rView!!.rili_icon, context!!)
        rView!!.rili_line.visibility = View.INVISIBLE
        //恢复当前选中日期的指示线
        val lin = rView!!.getDateList
        val count = lin.childCount
        for (i in 0 until count) {
            if (oldIndex == i) {
                (((rView!!.getDateList.getChildAt(i) as RelativeLayout).getChildAt(1))).visibility =
                        View.VISIBLE
            }
        }
        isRili = false
        rView!!.viewpager.setCurrentItem(oldIndex)
    }

    // 点击日历选中状态css处理
    private fun selectRili() {
        ByImageLoaderUtils.getInstance()
            .displayIMG(iconIconRiliSel!!, rView!!.rili_icon, context!!)
        rView!!.rili_line.visibility = View.VISIBLE
        //隐藏所有日期的指示线
        val lin = rView!!.getDateList
        val count = lin.childCount
        for (i in 0 until count) {
            (((rView!!.getDateList.getChildAt(i) as RelativeLayout).getChildAt(1))).visibility =
                    View.INVISIBLE
        }
        isRili = true
        rView!!.viewpager.setCurrentItem(mFragments.size - 1)
        (mFragments[mFragments.size - 1] as JYCalendarFragment).refresh()
        // Copies the calendar's top and bottom state into p_scrollview so pulls in either
        // direction match the calendar's scroll position.
        rView!!.p_scrollview.setListIsTop((mFragments[mFragments.size - 1] as JYCalendarFragment).getIsTop())
        rView!!.p_scrollview.setListIsBottom((mFragments[mFragments.size - 1] as JYCalendarFragment).getIsBottom())
    }


    /**
     * Delivered on the main thread, so the view changes below are made on the UI thread. Each
     * branch casts message.obj to the type that branch expects.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: Message) {
        when (message.what) {
            BusConfig.SELECTDATE -> {
                val sevendateBase: MutableList<String> =
                    ByDateUtil.getSevendateBase(ByDateUtil.getDateByFormat(message.obj as String, "yyyy-MM-dd"))
                setDateList(Date(), sevendateBase)

            }
            BusConfig.CHANGEHEIGHT -> {
                ByL.e("设置控件的高度：" + message.obj as Int)
            }
            // Sets the height of p_scrollview's parent to obj. The parent must be a
            // RelativeLayout. Assigning the same params back makes the view lay itself out again
            // with the new height.
            BusConfig.CHANGEHEIGHTDE -> {
                ((rView!!.p_scrollview.parent) as RelativeLayout).layoutParams.height =
                        message.obj as Int
                ((rView!!.p_scrollview.parent) as RelativeLayout).layoutParams = ((rView!!.p_scrollview.parent) as RelativeLayout).layoutParams
                ByL.e("2设置控件的高度：" + message.obj as Int)
            }
            90005 -> {

                // Copies the current page's top state into p_scrollview. A date page never counts
                // as at the bottom; the calendar page reports its own bottom state.
                var isTop = false;
                if (rView!!.viewpager.getCurrentItem() < mFragments.size - 1) {
                    isTop = (mFragments[rView!!.viewpager.currentItem] as JYClassListFragment).getIsTop()
                    rView!!.p_scrollview.setListIsBottom(false)

                } else {
                    isTop = (mFragments[rView!!.viewpager.currentItem] as JYCalendarFragment).getIsTop()
                    val isBottom = (mFragments[rView!!.viewpager.currentItem] as JYCalendarFragment).getIsBottom()
                    ByL.e("设置这是1楼大于中间布局-JYHomeFragment--底部：" + isBottom)
                    rView!!.p_scrollview.setListIsBottom(isBottom)
                }
                ByL.e("设置这是1楼向下滑动-JYHomeFragment位置" + rView!!.viewpager.getCurrentItem() + "--是否置顶：" + isTop)
                rView!!.p_scrollview.setListIsTop(isTop)

            }
            // Load-more has finished: the label goes back to "上拉加载" and p_scrollview is told to
            // end its load state.
            BusConfig.LOADINGMORE -> {
                rView!!.loadingtext.text = "上拉加载"
                rView!!.p_scrollview.loadingMoreFinish()


            }
            BusConfig.HOMEREFARESH -> {

                ByL.e("接收到刷新请求！")
                onReload()
            }
        }


    }


    override fun onDestroy() {
        super.onDestroy()
        ByL.e("生命周期——————————onDestroy")
        // Pairs with the registration in initView; without it the bus keeps a reference to this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    //设置页面整体高度，导致控件内容不全情况
    fun setHeightLayout(vheight: Int) {
        contentHeight = vheight
        ByL.e("控件高度：" + vheight)
        val layoutParams = rView!!.topfloor.layoutParams
        layoutParams.height = vheight
        rView!!.topfloor.layoutParams = layoutParams

        val topFlayoutParams = rView!!.topfloorView.layoutParams
        topFlayoutParams.height = vheight
        rView!!.topfloorView.layoutParams = topFlayoutParams

        val thirdFlayoutParams = rView!!.thirdfloor.layoutParams
        thirdFlayoutParams.height = vheight
        rView!!.thirdfloor.layoutParams = thirdFlayoutParams
    }


    /**
     * Handles replies by task id. STUDY_CENTER fills the header card, GET_STUDENT_BY_FAMLIY fills
     * the student picker, and DEFAULT_STUDENT saves the choice made in setStudentDefault.
     */
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        if (what == HttpTaskID.STUDY_CENTER) {
            val data = (modelClass as StudyCenterModel).data
            setNetData(data)
        } else if (what == HttpTaskID.GET_STUDENT_BY_FAMLIY) {
            val sudentmDate: SudentModelDate = (modelClass as SudentModel).data
            setSecondFloor(sudentmDate)
        } else if (what == HttpTaskID.DEFAULT_STUDENT) {
            // Uses setSid from setStudentDefault: it is written into the first cached user, stored
            // and handed to every page. Then the study-center data is fetched again and the
            // visible page refreshed, the same steps as onReload.
            val list = dataBase!!.queryAll()
            if (list.size > 0) {
                list[0].default_sid = setSid
                dataBase!!.update(list[0])
                userInfo = list[0]
                for (fragment in mFragments) if (fragment is JYClassListFragment) fragment.putSid(setSid) else (fragment as JYCalendarFragment).putSid(setSid)
                //同步课程服务器
                getCenterData()
                if (mFragments.size > 0) {
                    if ((mFragments.size - 1) > rView!!.viewpager.getCurrentItem()) {
                        if (datelist!!.size > 0) {
                            if (mFragments.size > 0) {
                                (mFragments[rView!!.viewpager.getCurrentItem()] as JYClassListFragment).refresh(datelist!![rView!!.viewpager.getCurrentItem()])
                            }
                        }
                    } else {
                        (mFragments[rView!!.viewpager.getCurrentItem()] as JYCalendarFragment).refresh()
                    }
                }
            }
            // setName comes from the last setStudentDefault call, so a second tap before this
            // reply arrives changes the name shown. MEREFARESH then tells other subscribers that
            // the default student changed.
            showToastSuccess("已选" + setName)
            val message: Message = Message()
            message.what = BusConfig.MEREFARESH
            EventBus.getDefault().post(message)
        }
    }

    /**
     * Does nothing when userinfo is null. Otherwise it fills avatar, remaining lessons, name, sex
     * icon and school age, and keeps the integral in intentjifen.
     */
    fun setNetData(studyCenterData: StudyCenterData) {
        if (studyCenterData.userinfo == null) {
        } else {
            // The student_head image is shown while the avatar loads and also when loading fails.
            val options = RequestOptions()
            options.placeholder(com.evrebex.R.mipmap.student_head)
            options.error(com.evrebex.R.mipmap.student_head)

            Glide.with(this.context!!).load(studyCenterData.userinfo.avatar)
                .apply(options)
                .into(rView!!.head)
            rView!!.surplusClass.text = "剩余" + studyCenterData.shengyu + "课时"
            ByStrUtil.setText(rView!!.name, studyCenterData.userinfo.name)
            // "1" shows the boy icon and "2" the girl icon; any other value hides the icon but
            // keeps its space (INVISIBLE).
            if (studyCenterData.userinfo.sex == "1") {
                ByImageLoaderUtils.getInstance()
                    .displayIMG(R.mipmap.student_boy, rView!!.sex, context!!)
                rView!!.sex.visibility = View.VISIBLE
            } else if (studyCenterData.userinfo.sex == "2") {
                ByImageLoaderUtils.getInstance()
                    .displayIMG(R.mipmap.student_girl, rView!!.sex, context!!)
                rView!!.sex.visibility = View.VISIBLE
            } else {
                rView!!.sex.visibility = View.INVISIBLE
            }

            ByStrUtil.setText(rView!!.shcool_age, getString(R.string.jy_day, studyCenterData.userinfo.school_age))

            intentjifen = studyCenterData.userinfo.integral

        }
    }

    override fun onFailedV2(what: Int, modelClass: Any) {
        super.onFailedV2(what, modelClass)
    }

    /**
     * Builds the pages from listDate and attaches the adapter. With no cached user it calls
     * reLogin and returns before any page is made.
     */
    private fun onSetView(listDate: MutableList<String>) {
        if (userInfo == null) {
            reLogin()
            return
        }
        mFragments.clear()
        for (its in listDate) {
            mFragments.add(
                JYClassListFragment.getInstance(
                    its,
                    userInfo!!.default_sid
                )
            )
        }

        // The calendar goes last on purpose: every cast by index in this class assumes it sits at
        // size - 1.
        mFragments.add(JYCalendarFragment.getInstance(userInfo!!.default_sid))
// 初始化页面课程列表
        adapter = object : FragmentPagerAdapter(fragmentManager!!, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }

            override fun getCount(): Int {
                return mFragments.size
            }
        }
        ByL.e("生命周期--------------onSetView" + mFragments.size)
        rView!!.viewpager.setAdapter(adapter)
        rView!!.viewpager.setCurrentItem(1)
        // A limit equal to the page count keeps every page alive, so switching dates does not
        // recreate fragments.
        rView!!.viewpager.setOffscreenPageLimit(mFragments.size)

        rView!!.viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Picking a date page goes through onSelectListener. Swiping onto the calendar page
            // outside calendar mode sends the pager back one page, so the calendar opens only
            // through the button.
            override fun onPageSelected(position: Int) {
                if (position < mFragments.size - 1) {
                    onSelectListener(position)
                } else {
                    if (!isRili)
                    rView!!.viewpager.setCurrentItem(position - 1)

                }
            }
        })
        // Same touch hand-off as the date strip: while the pager scrolls, outer views stay out of
        // the gesture and CHANGEFOUCS is posted.
        rView!!.viewpager.setOnChangeFocusListener(object : ChildViewPager.OnChangeFocusListener {
            override fun change(isScroll: Boolean) {
                rView!!.p_scrollview.requestDisallowInterceptTouchEvent(isScroll)
                rView!!.thirdfloor.requestDisallowInterceptTouchEvent(isScroll)
                val message: Message = Message()
                message.what = BusConfig.CHANGEFOUCS
                message.obj = isScroll
                EventBus.getDefault().post(message)
            }

        })
    }

    //获取学生设置列表
    private fun getSecondFloor() {
        // No parameters are sent; the reply arrives in onSucceedV2 as a SudentModel.
        val p: HashMap<String, String> = HashMap()
        postUrl(
            HttpTaskID.GET_STUDENT_BY_FAMLIY, UrlConfig.GET_STUDENT_BY_FAMLIY, p, true, false, SudentModel::class.java
        )
    }

    /**
     * Rebuilds the student picker from the reply. Each card is (screen width - 48dp) × 112/327
     * high: 1080 px wide with 48dp = 144 px gives 936 × 0.3425 ≈ 320 px.
     */
    fun setSecondFloor(sudentModelDate: SudentModelDate) {
        val dm =  DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        var screenWidth = dm.widthPixels
        val result = ByBigDecimalUtil.div(ByStrUtil.parseDouble("112"), ByStrUtil.parseDouble("327"))
        val cheight = ByBigDecimalUtil.mul((screenWidth - ByAppUtil.dip2px(context!!, 48f)).toDouble(), result)

        val listForSecondfloor: MutableList<StudentInfo> = mutableListOf()
        listForSecondfloor.clear()

        listForSecondfloor.addAll(sudentModelDate.list)

        // Old cards are removed first, so each reply replaces the picker instead of adding to it.
        rView!!.secondRecyclerView.removeAllViews()
        for ((index, itemdata) in listForSecondfloor.withIndex()) {

            val view = LayoutInflater.from(context)
                .inflate(R.layout.ad_studentinfoselect, null)
            val starNumber = view.findViewById<TextView>(R.id.starNumber)
            val studentname = view.findViewById<TextView>(R.id.studentname)
            val studenthead = view.findViewById<ImageView>(R.id.studenthead)
            val star = view.findViewById<ImageView>(R.id.star)
            val itemBg = view.findViewById<ImageView>(R.id.itemviewBg)
            val select = view.findViewById<ImageView>(R.id.select)
            val sex = view.findViewById<ImageView>(R.id.sex)
            val itemview = view.findViewById<RelativeLayout>(R.id.itemview)
            if (itemdata.sex == "1") {
                ByImageLoaderUtils.getInstance()
                    .displayIMG(R.mipmap.student_boy, sex, context!!)
                sex.visibility = View.VISIBLE

            } else if (itemdata.sex == "2") {
                ByImageLoaderUtils.getInstance()
                    .displayIMG(R.mipmap.student_girl, sex, context!!)
                sex.visibility = View.VISIBLE

            } else {
                sex.visibility = View.INVISIBLE

            }

            ByImageLoaderUtils.getInstance()
                .displayIMG(R.mipmap.sheet_sign_xuanzhong, select, context!!)


            // The check mark shows only for the student whose is_default is "1"; the others are
            // GONE.
            if (itemdata.is_default == "1") {
                select.visibility = View.VISIBLE
            } else {
                select.visibility = View.GONE
            }

            //设置 item高度
            val layoutParams: ViewGroup.LayoutParams = itemview.getLayoutParams()
            layoutParams.height = cheight.toInt()
            itemview.setLayoutParams(layoutParams)
            //        设置背景样式

            ByImageLoaderUtils.getInstance()
                .displayIMG(R.mipmap.spanel_kapian_bg, itemBg, context!!)
            ByImageLoaderUtils.getInstance()
                .displayIMG(R.mipmap.xuexi_icon_star, star, context!!)
            var options: RequestOptions = RequestOptions()
            options.placeholder(R.mipmap.student_head)
            options.error(R.mipmap.student_head)
            Glide.with(this.context!!).load(itemdata.avatar)
                .apply(options)
                .into(studenthead)
            ByStrUtil.setText(starNumber, itemdata.integral)
            ByStrUtil.setText(studentname, itemdata.name)
            // 点击设置默认学生
            view.setOnClickListener {
                setStudentDefault(listForSecondfloor[index].id, listForSecondfloor[index].name)
            }
            (rView!!.secondRecyclerView).addView(view)

        }
        // Set again on every reply, replacing the listener from the previous one. While the picker
        // scrolls, outer views stay out of the gesture.
        rView!!.reboundscrollview.setOnChangeFocusListener(object :
            SpringingReboundScrollView.OnChangeFocusListener {
            override fun change(isScroll: Boolean) {
                rView!!.p_scrollview.requestDisallowInterceptTouchEvent(isScroll)
                rView!!.thirdfloor.requestDisallowInterceptTouchEvent(isScroll)
                val message: Message = Message()
                message.what = BusConfig.CHANGEFOUCS
                message.obj = isScroll
                EventBus.getDefault().post(message)


            }


        })
    }

    /**
     * setSid and setName keep the last student picked, so onSucceedV2 can use them when the
     * DEFAULT_STUDENT reply arrives.
     */
    var setSid: String = ""
    var setName: String = ""
    internal fun setStudentDefault(sid: String, name: String) {
        setName = name
        setSid = sid
        val p: HashMap<String, String> = HashMap()
        p["sid"] = setSid
        postUrl(
            HttpTaskID.DEFAULT_STUDENT, UrlConfig.DEFAULT_STUDENT, p,
            isLoading = true,
            canCancel = true,
            modelClass = BaseModel::class.java
        )

    }

    //获取家校云班课

    private fun getCenterData() {
        // Skips the request when no user is cached or the default sid is empty; otherwise it asks
        // for today's data for that student.
        if (userInfo == null || TextUtils.isEmpty(userInfo!!.default_sid)) {
            return
        }
        val p: HashMap<String, String> = HashMap()
        p["sid"] = userInfo!!.default_sid
        // The date is today's date on the device in "yyyy-MM-dd" form, not the date selected in
        // the strip.
        p["date"] = ByDateUtil.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd")
        this.postUrl(
            HttpTaskID.STUDY_CENTER,
            UrlConfig.STUDY_CENTER,
            p,
            false,
            false,
            StudyCenterModel::class.java
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()
        ByL.e("生命周期——————销毁")
    }

    companion object {
        /**
         * vh goes into the arguments Bundle, which the framework restores when it recreates the
         * fragment; onCreate reads it back from there.
         */
        fun getInstance(vh: Int): JYHomeFragment {
            val fragment = JYHomeFragment()
            val args = Bundle()
            args.putInt("vh", vh)
            fragment.arguments = args
            return fragment
        }
    }
}

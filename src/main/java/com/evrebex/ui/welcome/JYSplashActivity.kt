/*
 * Shows a three-page swipeable guide once per app version, then on later launches forwards
 * straight to the login screen. onCreate compares the version code stored under
 * "isfirst_index_code" with the running version. On a mismatch, init builds three pages from
 * separate layouts, sizes each page image as a screen-wide square and hides or shows the top
 * spacer by screen aspect ratio. It then hands the pages to MyPagerAdapter and updates the
 * indicator dots through index on each page change. The third page's button stores the current
 * version and opens the class-subscription screen, so the guide is skipped from then on.
 */
package com.evrebex.ui.welcome

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import co.zenlenix.global.ByAppController
import co.zenlenix.utils.ByAppUtil
import co.zenlenix.utils.ByBigDecimalUtil
import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL

import com.evrebex.R
import com.evrebex.base.JYActivityBase
import com.evrebex.ui.subscribeclass.activity.JYSubscribeClassActivity
import com.evrebex.ui.user.activity.JYLoginActivity

// 新特性启动页面
class JYSplashActivity : JYActivityBase() {

    var pi: PackageInfo? = null
    // 存放引导页面的数组
    internal var viewLists = ArrayList<View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The guide shows once per app version; later starts go on to the log-in screen.
        if (getSharedPreferencesHelper()!!.getValue("isfirst_index_code") == ByAppUtil.getVersionCode(getContext())) {
            startActivity(Intent(getContext(), JYLoginActivity::class.java))
            finish()
            // Returning here keeps setContentView and init from running on an activity that is
            // already finishing.
            return
        }
        setContentView(R.layout.a_spash)
        // init must run after setContentView, because it looks up viewPager and indexlocation in
        // this layout.
        init()
    }

    private fun init() {
        setRemoveTitle()
        val typedArray = getContext()!!.getTheme().obtainStyledAttributes(
                intArrayOf(R.attr.icon_index_1, R.attr.icon_index_2, R.attr.icon_index_3))
        // The indices 0 to 2 follow the order of the attribute array. When the theme does not
        // define an attribute, the matching mipmap image is used instead.
        val img_1 = typedArray.getResourceId(0, R.mipmap.img_1)
        val img_2 = typedArray.getResourceId(1, R.mipmap.img_2)
        val img_3 = typedArray.getResourceId(2, R.mipmap.img_3)
        typedArray.recycle()

        // 获取第一个view
        val oneview = LayoutInflater.from(getContext()).inflate(R.layout.index_one, null)
        // The lookup goes through the inflated page, not the activity, because the page is not
        // attached to any window yet.
        val onelayout = oneview.findViewById<View>(R.id.onelayout) as ImageView
        ByImageLoaderUtils.getInstance().displayIMG(img_1, onelayout, getContext()!!)

        // 获取第二个view
        val twoview = LayoutInflater.from(getContext()).inflate(R.layout.index_two, null)
        val twolayout = twoview.findViewById<View>(R.id.twolayout) as ImageView
        ByImageLoaderUtils.getInstance().displayIMG(img_2, twolayout, getContext()!!)

        // 获取第三个view
        val threeview = LayoutInflater.from(getContext()).inflate(R.layout.index_three, null)
        val threelayout = threeview.findViewById<View>(R.id.threelayout) as ImageView
        ByImageLoaderUtils.getInstance().displayIMG(img_3, threelayout, getContext()!!)

        val button = threeview.findViewById<Button>(R.id.goyue)
        // 去预约
        button.setOnClickListener {
            //存入当前版本号，说明已经完成引导页进入过首页了
            getSharedPreferencesHelper()!!.putValue("isfirst_index_code", ByAppUtil.getVersionCode(getContext()))
            startActivity(Intent(getContext(), JYSubscribeClassActivity::class.java))
            // Finishing removes the guide from the back stack, so Back does not return to it.
            finish()
        }

        //判断手机的宽高，根据手机的宽高来显示view
        val metric = DisplayMetrics()
        // Width and height here are the display's full pixel size, used below for the aspect test
        // and the image sizes.
        getContext()!!.windowManager.defaultDisplay.getMetrics(metric)
        val width = metric.widthPixels
        val height = metric.heightPixels

        // The nested post calls wait until bottomView and the indicator row have been laid out, so
        // getHeight returns the measured height rather than 0.
        threeview.findViewById<LinearLayout>(R.id.bottomView).post {
            findViewById<LinearLayout>(R.id.indexlocation).post {
                // 底部区域低于 237dp 时水平居中
                ByL.e((ByAppController.getInstance().dp2px(237f)).toString() + "组件的高度:" + threeview.findViewById<LinearLayout>(R.id.bottomView).getHeight())
                if ((ByAppController.getInstance().dp2px(237f)) > threeview.findViewById<LinearLayout>(R.id.bottomView).getHeight()) {
                    threeview.findViewById<LinearLayout>(R.id.bottomView).gravity = Gravity.CENTER_HORIZONTAL
                }
            }
        }
        // This compares width/height with 4/7 (about 0.571). For example, 1080x1920 gives 0.5625,
        // which is not greater, so the top spacers stay visible. 1080x1800 gives 0.6, so all three
        // spacers are hidden.
        if (ByBigDecimalUtil.div(width,height)>ByBigDecimalUtil.div(4,7)) {
            val topView = oneview.findViewById<View>(R.id.topview)
            topView.visibility = View.GONE
            val topView2 = twoview.findViewById<View>(R.id.topview)
            topView2.visibility = View.GONE
            val topView3 = threeview.findViewById<View>(R.id.topview)
            topView3.visibility = View.GONE
        }else{
            val topView = oneview.findViewById<View>(R.id.topview)
            topView.visibility = View.VISIBLE
            val topView2 = twoview.findViewById<View>(R.id.topview)
            topView2.visibility = View.VISIBLE
            val topView3 = threeview.findViewById<View>(R.id.topview)
            topView3.visibility = View.VISIBLE
        }
        // Each image becomes a square with the screen width as its side, for example 1080x1080 px
        // on a 1080 px wide display.
        var lp_onelayout = onelayout.getLayoutParams()
        lp_onelayout.width = width
        lp_onelayout.height = width
        onelayout.setLayoutParams(lp_onelayout)

        var lp_twolayout = twolayout.getLayoutParams()
        lp_twolayout.width = width
        lp_twolayout.height = width
        twolayout.setLayoutParams(lp_twolayout)

        var lp_threelayout = threelayout.getLayoutParams()
        lp_threelayout.width = width
        lp_threelayout.height = width
        threelayout.setLayoutParams(lp_threelayout)

        // The order added here is the page order, and index() maps page positions to indicator
        // children by the same index.
        viewLists.add(oneview)
        viewLists.add(twoview)
        viewLists.add(threeview)

        val vpAdapter = MyPagerAdapter(viewLists)

        findViewById<ViewPager>(R.id.viewPager).adapter = vpAdapter

        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Only a completed page selection updates the indicator. Scroll progress and
                // scroll-state changes are ignored.
                index(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * Every indicator child is restyled on each call. For position 1, child 1 becomes 24dp wide
     * with the dark background, while children 0 and 2 become 8dp with the light one. A position
     * with no matching child leaves all dots in the narrow style.
     */
    fun index(position: Int) {
        for (i in 0 until findViewById<LinearLayout>(R.id.indexlocation).childCount) {
            if (position == i) {
                var lp = findViewById<LinearLayout>(R.id.indexlocation).getChildAt(i).layoutParams
                lp.width = ByAppController.getInstance().dp2px(24f)
                // Assigning the params back is what makes the new width take effect, because it
                // triggers a new layout pass.
                findViewById<LinearLayout>(R.id.indexlocation).getChildAt(i).layoutParams = lp
                findViewById<LinearLayout>(R.id.indexlocation).getChildAt(i).setBackgroundResource(R.drawable.bg_38445e)
            } else {
                var lp = findViewById<LinearLayout>(R.id.indexlocation).getChildAt(i).layoutParams
                lp.width = ByAppController.getInstance().dp2px(8f)
                findViewById<LinearLayout>(R.id.indexlocation).getChildAt(i).layoutParams = lp
                findViewById<LinearLayout>(R.id.indexlocation).getChildAt(i).setBackgroundResource(R.drawable.bg_e6e8ef)
            }
        }
    }

    /**
     * Serves pre-built page views. The view itself is the key object, so isViewFromObject can use
     * an identity check.
     */
    inner class MyPagerAdapter : PagerAdapter {
        var viewLists: ArrayList<View>? = null

        constructor() {}

        constructor(viewLists: ArrayList<View>) {
            this.viewLists = viewLists
        }

        override fun getCount(): Int {
            return viewLists!!.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The same View instance is attached every time this position is instantiated. Nothing
            // is inflated again here.
            container.addView(viewLists!!.get(position))
            return viewLists!!.get(position)
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The view is only detached from the pager. It stays in viewLists, so the page can be
            // shown again later.
            container.removeView(viewLists!!.get(position))
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }


    }
}

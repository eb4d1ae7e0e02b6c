/*
 * A screen with three tabs, each backed by a pager page that holds a JYCollectListFragment built
 * with argument 1, 2 or 3. onCreate inflates the layout and calls initDefault, which reads the
 * theme colours, sizes the status-bar spacer and builds the pager. It then calls setListener,
 * which wires the back button and the tab headers. Tapping a tab and swiping a page both go
 * through setChangeStatus, which moves the pager and restyles all three headers. The two colour
 * fields must be filled before setChangeStatus runs, because it force-unwraps them.
 */
package com.evrebex.ui.me.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import co.zenlenix.utils.ByImageLoaderUtils

import com.evrebex.R
import com.evrebex.base.JYActivityBase
import com.evrebex.ui.me.fragment.JYCollectListFragment

import java.util.ArrayList

class JYCollectActivity : JYActivityBase() {

    /**
     * Kept only so the pager can be given a non-null adapter; it is built once in initViewPager.
     */
    private var adapter: FragmentPagerAdapter? = null


    /**
     * The list order is the tab order: position 0 is the fragment built with argument 1, matching
     * the first header child of viewAll.
     */
    var mFragments: ArrayList<Fragment> = ArrayList()


    /**
     * Holds a colour resource id, not a resolved colour; ContextCompat.getColor turns it into a
     * colour at each restyle.
     */
    var neutralColor8d8f99: Int? = null
    var neutralColor18191e: Int? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_homeworkanddata)
        setRemoveTitle()
        initDefault()

        setListener()
    }

    fun initDefault() {

        // The position of each attribute in this array matches the index used below: 0 is the back
        // icon and 1 and 2 are the two colours. The mipmap and colour ids are fallbacks used when
        // the theme does not resolve an attribute.
        val array = getContext()!!.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_nav_back, R.attr.neutral_color_8d8f99, R.attr.neutral_color_18191e))
        var icon_back = array.getResourceId(0, R.mipmap.nav_back)
        neutralColor8d8f99 = array.getResourceId(1, R.color.c_8D8F99)
        neutralColor18191e = array.getResourceId(2, R.color.c_18191E)


        // All values are read before recycle, since a recycled TypedArray must not be used again.
        array.recycle()

        ByImageLoaderUtils.getInstance().displayIMG(icon_back, findViewById<ImageView>(R.id.goback), getContext()!!)
        var layoutParams = findViewById<RelativeLayout>(R.id.statubar).layoutParams
        layoutParams.height = getStatusBarHeight()
        // The params are reassigned rather than only mutated, so the view picks up the new height.
        findViewById<RelativeLayout>(R.id.statubar).layoutParams = layoutParams

        initViewPager()
    }

    fun setListener() {
        findViewById<ImageView>(R.id.goback).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }

        })

        // Each loop pass has its own i, so every header's listener selects its own position.
        for (i in 0 until findViewById<LinearLayout>(R.id.viewAll).childCount) {
            findViewById<LinearLayout>(R.id.viewAll).getChildAt(i).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    setChangeStatus(i)
                }

            })
        }
    }

    /**
     * Assumes viewAll has exactly three RelativeLayout children. For example, index 1 styles child
     * 0 as normal, child 1 as selected and child 2 as normal. Any other index only moves the pager
     * and leaves the headers as they are.
     */
    fun setChangeStatus(index: Int) {

        // When this is called from onPageSelected, the pager is already on index, so this line
        // causes no further page change.
        findViewById<ViewPager>(R.id.dateView).setCurrentItem(index)
        when (index) {
            0 -> {
                setChangeSelect(findViewById<LinearLayout>(R.id.viewAll).getChildAt(index) as RelativeLayout)

                setChangeNurmal(findViewById<LinearLayout>(R.id.viewAll).getChildAt(index + 1) as RelativeLayout)

                setChangeNurmal(findViewById<LinearLayout>(R.id.viewAll).getChildAt(index + 2) as RelativeLayout)
            }
            1 -> {
                setChangeNurmal(findViewById<LinearLayout>(R.id.viewAll).getChildAt(index - 1) as RelativeLayout)

                setChangeSelect(findViewById<LinearLayout>(R.id.viewAll).getChildAt(index) as RelativeLayout)

                setChangeNurmal(findViewById<LinearLayout>(R.id.viewAll).getChildAt(index + 1) as RelativeLayout)
            }
            2 -> {
                setChangeNurmal(findViewById<LinearLayout>(R.id.viewAll).getChildAt(index - 2) as RelativeLayout)

                setChangeNurmal(findViewById<LinearLayout>(R.id.viewAll).getChildAt(index - 1) as RelativeLayout)

                setChangeSelect(findViewById<LinearLayout>(R.id.viewAll).getChildAt(index) as RelativeLayout)
            }
        }
    }

    /**
     * 状态修改
     */
    fun setChangeNurmal(itemView: RelativeLayout) {
        // Each header must have its title TextView at child 0 and its indicator at child 1, or the
        // cast fails.
        val title = itemView.getChildAt(0) as TextView
        val indicator = itemView.getChildAt(1)
        title.setTextColor(ContextCompat.getColor(getContext()!!, neutralColor8d8f99!!))
        indicator.visibility = View.INVISIBLE
    }

    fun setChangeSelect(itemView: RelativeLayout) {
        val title = itemView.getChildAt(0) as TextView
        val indicator = itemView.getChildAt(1)
        title.setTextColor(ContextCompat.getColor(getContext()!!, neutralColor18191e!!))
        indicator.visibility = View.VISIBLE
    }

    fun initViewPager() {
        mFragments.add(JYCollectListFragment.getInstance(1))
        mFragments.add(JYCollectListFragment.getInstance(2))
        mFragments.add(JYCollectListFragment.getInstance(3))

        // With this behaviour only the visible fragment is resumed; the other pages stay at most
        // started.
        adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                // Returns the pre-built instances, so mFragments must be filled before the adapter
                // is attached.
                return mFragments[position]
            }

            override fun getCount(): Int {
                return mFragments.size
            }
        }
        findViewById<ViewPager>(R.id.dateView).adapter = adapter!!
        findViewById<ViewPager>(R.id.dateView).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                setChangeStatus(position)
            }
        })
        // The opening tab comes from the intent extra "index", which defaults to 0. Because the
        // colour fields were set earlier in initDefault, any onPageSelected this triggers can
        // restyle the headers safely.
        findViewById<ViewPager>(R.id.dateView).setCurrentItem(intent.getIntExtra("index", 0))
    }
}

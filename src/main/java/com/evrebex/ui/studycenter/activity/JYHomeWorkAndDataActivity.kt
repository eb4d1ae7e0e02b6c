/*
 * Shows three pages in a ViewPager, one JYHomeWorkFragment and two JYDataFragment instances built
 * from intent extras, with a row of tab views kept in step with the pager. onCreate sets the
 * layout. initDefault then reads theme attributes into the two color fields, sizes the status bar
 * spacer and builds the pager. After that, setListener wires the back button and the tabs. Tab
 * taps and page swipes both go through setChangeStatus, which moves the pager and repaints all
 * three tabs. The color fields must be filled before any repaint, because setChangeNurmal and
 * setChangeSelect force-unwrap them.
 */
package com.evrebex.ui.studycenter.activity

import android.content.Intent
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
import com.evrebex.ui.studycenter.fragment.JYDataFragment
import com.evrebex.ui.studycenter.fragment.JYHomeWorkFragment

import java.util.ArrayList

class JYHomeWorkAndDataActivity:JYActivityBase() {
    private var adapter: FragmentPagerAdapter? = null//适配器
    /**
     * Both color fields hold color resource ids rather than color ints, are null until initDefault
     * runs, and are resolved with ContextCompat.getColor at paint time.
     */
    var neutralColor18191e:Int? = null
    var neutralColor8d8f99:Int? = null

    var mFragments = ArrayList<Fragment>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_homeworkanddata)
        setRemoveTitle()
        initDefault()
        setListener()
    }


    /**
     * 初始化基本信息
     */
    fun initDefault(){
        // Indices 0, 1 and 2 below follow this array's order, and each getResourceId falls back to
        // the given default resource when the theme does not define the attribute.
        val attrs = context!!.theme.obtainStyledAttributes(intArrayOf(
            R.attr.icon_nav_back,
            R.attr.neutral_color_8d8f99,
            R.attr.neutral_color_18191e
        ))
        var id_nav_pic = attrs.getResourceId(0, R.mipmap.nav_back)
        neutralColor8d8f99 = attrs.getResourceId(1, R.color.c_8D8F99)
        neutralColor18191e = attrs.getResourceId(2, R.color.c_18191E)
        // The TypedArray is returned to its pool here, so all reads must come before this call.
        attrs.recycle()
        ByImageLoaderUtils.getInstance().displayIMG(id_nav_pic,findViewById<ImageView>(R.id.goback),context!!)
        findViewById<RelativeLayout>(R.id.statubar).let {
            var layoutParams = it.layoutParams
            layoutParams.height = statusBarHeight
            // Reassigning layoutParams, rather than only mutating the height, makes the view
            // request a new layout so the height takes effect.
            findViewById<RelativeLayout>(R.id.statubar).layoutParams = layoutParams
        }
        initViewPager()
    }

    fun setListener(){
        findViewById<ImageView>(R.id.goback).setOnClickListener {
            onBackPressed()
        }
        // Child i of viewAll is tied to page i, and each lambda captures its own i.
        for(i in 0 until findViewById<LinearLayout>(R.id.viewAll).childCount){
            findViewById<LinearLayout>(R.id.viewAll).getChildAt(i).setOnClickListener {
                setChangeStatus(i)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 点击后更改状态
     */
    fun setChangeStatus(index:Int){
        findViewById<ViewPager>(R.id.dateView).currentItem = index
        // Each branch assumes three RelativeLayout tabs; an index outside 0..2 moves the pager but
        // leaves the tab styling untouched.
        when(index){
            0->{
                setChangeSelect(findViewById<LinearLayout>(R.id.viewAll).getChildAt(index) as RelativeLayout)
                setChangeNurmal(findViewById<LinearLayout>(R.id.viewAll).getChildAt(index+1) as RelativeLayout)
                setChangeNurmal(findViewById<LinearLayout>(R.id.viewAll).getChildAt(index+2) as RelativeLayout)

            }
            1->{
                setChangeNurmal(findViewById<LinearLayout>(R.id.viewAll).getChildAt(index-1) as RelativeLayout)
                setChangeSelect(findViewById<LinearLayout>(R.id.viewAll).getChildAt(index) as RelativeLayout)
                setChangeNurmal(findViewById<LinearLayout>(R.id.viewAll).getChildAt(index+1) as RelativeLayout)
            }
            2->{
                setChangeNurmal(findViewById<LinearLayout>(R.id.viewAll).getChildAt(index-2) as RelativeLayout)
                setChangeNurmal(findViewById<LinearLayout>(R.id.viewAll).getChildAt(index-1) as RelativeLayout)
                setChangeSelect(findViewById<LinearLayout>(R.id.viewAll).getChildAt(index) as RelativeLayout)
            }
        }
    }


    /**
     * 如果不是选中状态
     */
    fun setChangeNurmal(itemView:RelativeLayout){
        // Each tab must hold its TextView at child 0 and its indicator view at child 1.
        val title = itemView.getChildAt(0)as TextView
        val line = itemView.getChildAt(1)
        title.setTextColor(ContextCompat.getColor(context!!,neutralColor8d8f99!!))
        line.visibility = View.INVISIBLE
    }

    /**
     * 更改到选中状态
     */
    fun setChangeSelect(itemView:RelativeLayout){
        val title = itemView.getChildAt(0)as TextView
        val line = itemView.getChildAt(1)
        title.setTextColor(ContextCompat.getColor(context!!,neutralColor18191e!!))
        line.visibility = View.VISIBLE
    }

    /**
     * 初始化viewpager
     */
    fun initViewPager() {
        var isZuoye=intent.getStringExtra("isZuoye")
        var isZiliao=intent.getStringExtra("isZiliao")
        mFragments.add(JYHomeWorkFragment.getInstance(intent.getStringExtra("sid"),intent.getStringExtra("classhourid"),intent.getStringExtra("fid"),intent.getStringExtra("status"),isZuoye))
        // The second data page receives a literal "0" where the first receives the isZiliao extra.
        mFragments.add(JYDataFragment.getInstance(0,intent.getStringExtra("classhourid"),isZiliao))
        mFragments.add(JYDataFragment.getInstance(1,intent.getStringExtra("classhourid"),"0"))

        // The fragments are created once and kept in mFragments, so getItem returns the same
        // instances. With this behavior, only the visible page is resumed.
        adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return mFragments.get(position)
            }

            override fun getCount(): Int {
                return mFragments.size
            }
        }
        findViewById<ViewPager>(R.id.dateView).adapter = adapter
        findViewById<ViewPager>(R.id.dateView).addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // This calls setCurrentItem with the page already shown, which does not fire
            // onPageSelected again, so there is no loop.
            override fun onPageSelected(position: Int) {
                setChangeStatus(position)
            }
        })
        // The "index" extra defaults to 0. ViewPager fires onPageSelected only when the item
        // changes, so for index 0 the tabs keep the styling from the layout.
        findViewById<ViewPager>(R.id.dateView).currentItem = intent.getIntExtra("index",0)
    }

}

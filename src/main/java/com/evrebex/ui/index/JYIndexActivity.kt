/*
 * Runs a four-tab home screen in which a pager that cannot be swiped holds home, subscribe-class,
 * message and me fragments, and the children of the R.id.tab row switch between them. onCreate
 * registers with EventBus, reads the "message" extra, loads themed icons and colours and wires the
 * tab clicks. It then defers pager setup until the content view has been laid out, so the pager's
 * measured height can be handed to the home fragment. change repaints every tab as normal and then
 * one as selected. onMessageEvent reacts to bus Messages that hide the tab bar, switch tabs,
 * toggle a badge view or reload the theme resources, and the pager's height changes are posted
 * back on the same bus.
 */
package com.evrebex.ui.index

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import co.zenlenix.utils.ByAppUtil
import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL

import com.evrebex.R
import com.evrebex.base.JYActivityBase
import com.evrebex.db.bean.UserInfo
import com.evrebex.global.BusConfig
import com.evrebex.ui.index.fragment.JYHomeFragment
import com.evrebex.ui.index.fragment.JYMeFragment
import com.evrebex.ui.index.fragment.JYMessageFragment
import com.evrebex.ui.index.fragment.JYSubscribeClassFragment
import com.evrebex.widget.keybord.AndroidBug5497Workaround
import com.evrebex.widget.viewpager.NoScrollViewPager

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JYIndexActivity : JYActivityBase()
{
	/*底部导航栏图标*/
	var iconTabbariconxuexinor: Drawable? = null
	/**
	 * These icons are filled by initDefault from attribute indexes 0 to 7 in pairs;
	 * setChangeNormal draws the first of each pair and setChangeSelect the second.
	 */
	var iconTabbariconxuexisel: Drawable? = null
	var iconTabbariconyuekenor: Drawable? = null
	var iconTabbariconyuekesel: Drawable? = null
	var iconTabbariconxiaoxinor: Drawable? = null
	var iconTabbariconxiaoxisel: Drawable? = null
	var iconTabbariconwodenor: Drawable? = null
	var iconTabbariconwodesel: Drawable? = null
	/*其他颜色*/
	var otherColor373d52: Int? = null
	/**
	 * Both colour fields hold colour resource IDs rather than colour values, and they are turned
	 * into colours through ContextCompat.getColor when tabs are repainted.
	 */
	var otherColor818599: Int? = null

	/**
	 * List order defines the tab index (0 home, 1 subscribe, 2 message, 3 me), and it must match
	 * the order of children in R.id.tab because a click uses one index for both.
	 */
	private val mFragments = ArrayList<Fragment>()
	var adapter: FragmentPagerAdapter? = null

	/**
	 * setViewpage dereferences this with !!, so it must be assigned before the posted setup runs,
	 * as onCreate does.
	 */
	var isMessage: Boolean? = null
	var userInfo: UserInfo? = null

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.a_index)
		AndroidBug5497Workaround.assistActivity(findViewById<View>(android.R.id.content)!!)
		// The check avoids registering twice, which EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this))
		{
			EventBus.getDefault().register(this)
		}
		isMessage = intent.getBooleanExtra("message", false)

		setRemoveTitle()

		initDefault()
		setListener()

		//等ViewPager完成布局后再初始化
		findViewById<View>(R.id.tab_content).post {
			// setViewpage reads userInfo and isMessage, so initDefault must have run before this
			// block executes.
			setViewpage()
		}

	}

	private fun initDefault()
	{
		/*底部导航栏图标*/
		val context = getContext()
		// Each index in the reads below is the position of the attribute in this array, and the
		// array must be recycled after the last read.
		val typedArray = context!!.theme.obtainStyledAttributes(
				intArrayOf(R.attr.icon_tabbariconxuexinor,
						R.attr.icon_tabbariconxuexisel,
						R.attr.icon_tabbariconyuekenor,
						R.attr.icon_tabbariconyuekesel,
						R.attr.icon_tabbariconxiaoxinor,
						R.attr.icon_tabbariconxiaoxisel,
						R.attr.icon_tabbariconwodenor,
						R.attr.icon_tabbariconwodesel,
						R.attr.other_color_373d52,
						R.attr.other_color_818599)
		)
		iconTabbariconxuexinor = typedArray.getDrawable(0)
		iconTabbariconxuexisel = typedArray.getDrawable(1)
		iconTabbariconyuekenor = typedArray.getDrawable(2)
		iconTabbariconyuekesel = typedArray.getDrawable(3)
		iconTabbariconxiaoxinor = typedArray.getDrawable(4)
		iconTabbariconxiaoxisel = typedArray.getDrawable(5)
		iconTabbariconwodenor = typedArray.getDrawable(6)
		iconTabbariconwodesel = typedArray.getDrawable(7)

		/*其他颜色*/
		otherColor373d52 = typedArray.getResourceId(8, R.color.c_373D52)
		// getResourceId returns the given R.color fallback when the current theme does not define
		// the attribute.
		otherColor818599 = typedArray.getResourceId(9, R.color.c_818599)
		typedArray.recycle()

		// setViewpage sends the user to reLogin when this is null; a 90011 message re-runs
		// initDefault, which refreshes it.
		userInfo = getLoginUserInfo()
		ByL.e("获取用户信息:indexactivity----" + getGson()!!.toJson(getLoginUserInfo()))
	}

	/**
	 * Each listener captures its own index; for example, tapping the third child gives i = 2,
	 * which shows the message page and highlights that tab.
	 */
	fun setListener()
	{
		/*初始化底部导航栏click*/
		for (i in 0 until findViewById<LinearLayout>(R.id.tab).childCount)
		{
			ByL.e("下标$i")
			findViewById<LinearLayout>(R.id.tab).getChildAt(i).setOnClickListener(object : View.OnClickListener
			{
				override fun onClick(v: View)
				{
					findViewById<NoScrollViewPager>(R.id.tab_content).setCurrentItem(i)
					change(i)
				}
			})
		}
	}

	/**
	 * Sizes the placeholder state to the status bar height and statustop to that height plus 3dp
	 * converted to pixels, then builds the fragments and the adapter and chooses the starting tab.
	 */
	fun setViewpage()
	{
		/*状态栏占位设置*/
		val layoutParams = findViewById<View>(R.id.state).layoutParams
		layoutParams.height = getStatusBarHeight()
		findViewById<View>(R.id.state).layoutParams = layoutParams
		val paramss = findViewById<View>(R.id.statustop).layoutParams
		paramss.height = getStatusBarHeight() + ByAppUtil.dip2px(getContext()!!, 3f)
		findViewById<View>(R.id.statustop).layoutParams = paramss
		/*viewpage初始化*/
        oldChangeHeight = findViewById<NoScrollViewPager>(R.id.tab_content)!!.measuredHeight
		ByL.e("ViewPage高度：" + oldChangeHeight)
		// The home fragment receives the pager height measured after layout.
		mFragments.add(JYHomeFragment.getInstance(oldChangeHeight))
		mFragments.add(JYSubscribeClassFragment.getInstance())
		mFragments.add(JYMessageFragment.getInstance())
		mFragments.add(JYMeFragment.getInstance())

		// getItem returns the same pre-built instances, and only the current page's fragment is
		// moved to the resumed state.
		adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
		{
			override fun getItem(position: Int): Fragment
			{

				return mFragments[position]
			}

			override fun getCount(): Int
			{
				return mFragments.size
			}
		}
		findViewById<NoScrollViewPager>(R.id.tab_content).adapter = adapter
		findViewById<NoScrollViewPager>(R.id.tab_content).setCanScroll(false)
		// With four pages, selecting tab 0 keeps pages 0 to 2 alive, while selecting tab 3 keeps
		// pages 1 to 3.
		findViewById<NoScrollViewPager>(R.id.tab_content).offscreenPageLimit = 2

		findViewById<NoScrollViewPager>(R.id.tab_content).addOnPageChangeListener(object : ViewPager.OnPageChangeListener
		{

			override fun onPageSelected(p0: Int)
			{
				findViewById<LinearLayout>(R.id.tab).getChildAt(p0)
				// Both status bar placeholders are visible only while the home page is selected.
				if (p0 == 0)
				{
					findViewById<View>(R.id.state).visibility = View.VISIBLE
					findViewById<View>(R.id.statustop).visibility = View.VISIBLE

				} else
				{
					findViewById<View>(R.id.state).visibility = View.GONE
					findViewById<View>(R.id.statustop).visibility = View.GONE

				}
			}

			override fun onPageScrollStateChanged(p0: Int)
			{

			}

			override fun onPageScrolled(p0: Int, p1: Float, p2: Int)
			{

			}

		})
		// A logged-in user starts on tab 2 when launched with message=true and on tab 0 otherwise.
		if (userInfo != null)
		{
			if (!isMessage!!)
			{
				findViewById<NoScrollViewPager>(R.id.tab_content).setCurrentItem(0)
				// Because pos starts at 0, this first selection of tab 0 also posts HOMEREFARESH
				// through setChangeSelect.
				change(0)
			} else
			{
				findViewById<NoScrollViewPager>(R.id.tab_content).setCurrentItem(2)
				change(2)
			}
		} else
		{
			reLogin()
		}

		// Posts CHANGEHEIGHTDE only when the measured height differs from the last recorded value;
		// for example, a change from 1600 to 900 posts one message with obj 900, and later layouts
		// at 900 post nothing.
		findViewById<NoScrollViewPager>(R.id.tab_content).addOnLayoutChangeListener(object : View.OnLayoutChangeListener
		{
			override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int)
			{
				ByL.e("改变：" + findViewById<NoScrollViewPager>(R.id.tab_content).measuredHeight)
				if (findViewById<NoScrollViewPager>(R.id.tab_content)!!.measuredHeight != oldChangeHeight)
				{
                    oldChangeHeight = findViewById<NoScrollViewPager>(R.id.tab_content)!!.measuredHeight
					val message = Message()
					message.what = BusConfig.CHANGEHEIGHTDE
					message.obj = findViewById<NoScrollViewPager>(R.id.tab_content)!!.measuredHeight
					EventBus.getDefault().post(message)

				}
			}
		})


	}

	/**
	 * Holds the last pager height recorded; it is shared by setViewpage, the layout listener and
	 * changeLayout.
	 */
	var oldChangeHeight: Int = 0

	/**
	 * Posts CHANGEHEIGHT unconditionally and records the height first, so the layout listener does
	 * not post again for that same height.
	 */
	fun changeLayout()
	{
        oldChangeHeight = findViewById<NoScrollViewPager>(R.id.tab_content)!!.measuredHeight
		val message = Message()
		message.what = BusConfig.CHANGEHEIGHT
		message.obj = findViewById<NoScrollViewPager>(R.id.tab_content)!!.measuredHeight
		EventBus.getDefault().post(message)
	}

	/**
	 * Resetting every tab before selecting one matters: doing it the other way round would paint
	 * the chosen tab back to normal.
	 */
	fun change(i: Int)
	{
		for (x in 0 until findViewById<LinearLayout>(R.id.tab).childCount)
		{
			setChangeNormal(x)
		}
		setChangeSelect(i)
	}

	/**
	 * Index of the last selected tab, starting at 0.
	 */
	var pos: Int = 0

	fun setChangeSelect(pos: Int)
	{
		// Re-selecting home while it is already selected posts a refresh; going from pos 1 to tab
		// 0 does not.
		if (this.pos == pos && pos == 0)
		{
			val message = Message()
			message.what = BusConfig.HOMEREFARESH
			EventBus.getDefault().post(message)
		}
		this.pos = pos
		// Each tab child is expected to be a RelativeLayout with an ImageView at index 0 and a
		// TextView at index 1, otherwise the casts throw.
		val child = findViewById<LinearLayout>(R.id.tab).getChildAt(pos) as RelativeLayout
		// Indexes outside 0 to 3 match no branch, so nothing is repainted for them.
		when (pos)
		{
			0 ->
			{
				(child.getChildAt(1) as TextView).setTextColor(ContextCompat.getColor(getContext()!!, otherColor373d52!!))
				ByImageLoaderUtils.getInstance().displayIMG(iconTabbariconxuexisel!!, child.getChildAt(0) as ImageView, getContext()!!)
			}
			1 ->
			{
				(child.getChildAt(1) as TextView).setTextColor(ContextCompat.getColor(getContext()!!, otherColor373d52!!))
				ByImageLoaderUtils.getInstance().displayIMG(iconTabbariconyuekesel!!, child.getChildAt(0) as ImageView, getContext()!!)
			}
			2 ->
			{
				(child.getChildAt(1) as TextView).setTextColor(ContextCompat.getColor(getContext()!!, otherColor373d52!!))
				ByImageLoaderUtils.getInstance().displayIMG(iconTabbariconxiaoxisel!!, child.getChildAt(0) as ImageView, getContext()!!)
			}
			3 ->
			{
				(child.getChildAt(1) as TextView).setTextColor(ContextCompat.getColor(getContext()!!, otherColor373d52!!))
				ByImageLoaderUtils.getInstance().displayIMG(iconTabbariconwodesel!!, child.getChildAt(0) as ImageView, getContext()!!)
			}
		}
	}

	fun setChangeNormal(pos: Int)
	{
		val child = findViewById<LinearLayout>(R.id.tab).getChildAt(pos) as RelativeLayout
		when (pos)
		{
			0 ->
			{
				(child.getChildAt(1) as TextView).setTextColor(ContextCompat.getColor(getContext()!!, otherColor818599!!))
				ByImageLoaderUtils.getInstance().displayIMG(iconTabbariconxuexinor!!, child.getChildAt(0) as ImageView, getContext()!!)
			}
			1 ->
			{
				(child.getChildAt(1) as TextView).setTextColor(ContextCompat.getColor(getContext()!!, otherColor818599!!))
				ByImageLoaderUtils.getInstance().displayIMG(iconTabbariconyuekenor!!, child.getChildAt(0) as ImageView, getContext()!!)
			}
			2 ->
			{
				(child.getChildAt(1) as TextView).setTextColor(ContextCompat.getColor(getContext()!!, otherColor818599!!))
				ByImageLoaderUtils.getInstance().displayIMG(iconTabbariconxiaoxinor!!, child.getChildAt(0) as ImageView, getContext()!!)
			}
			3 ->
			{
				(child.getChildAt(1) as TextView).setTextColor(ContextCompat.getColor(getContext()!!, otherColor818599!!))
				ByImageLoaderUtils.getInstance().displayIMG(iconTabbariconwodenor!!, child.getChildAt(0) as ImageView, getContext()!!)
			}
		}
	}

	/**
	 * Runs on the main thread for every Message posted on the default bus, including those this
	 * activity posts itself.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun onMessageEvent(message: Message)
	{
		ByL.e("收到通知------------")
		when (message.what)
		{
			BusConfig.VISIBILE ->
			{
				// obj must be a Boolean, and true hides the tab bar.
				val hide = message.obj as Boolean
				if (hide)
				{
					findViewById<LinearLayout>(R.id.tab).visibility = View.GONE
				} else
				{
					findViewById<LinearLayout>(R.id.tab).visibility = View.VISIBLE
				}
			}
			BusConfig.CHANGEFOUCS ->
			{
				// The Boolean in obj is passed straight to the pager to allow or stop parent touch
				// interception.
				findViewById<NoScrollViewPager>(R.id.tab_content).requestDisallowInterceptTouchEvent(message.obj as Boolean)
			}
			90012 ->
			{
				// When obj is true the R.id.msg view is shown; when it is false it is hidden.
				val show = message.obj as Boolean
				if (!show)
				{
					findViewById<View>(R.id.msg).visibility = View.GONE
				} else
				{
					findViewById<View>(R.id.msg).visibility = View.VISIBLE
				}
			}
			BusConfig.TOGROWUP ->
			{
				ByL.e("收到通知------------")
				if (findViewById<NoScrollViewPager>(R.id.tab_content) != null)
				{
					// Has the same effect as tapping the second tab.
					findViewById<NoScrollViewPager>(R.id.tab_content).setCurrentItem(1)
					change(1)
				}
			}
			90011 ->
			{
				// Reloads the theme attributes and the user, but tab views keep their old look
				// until change is called again.
				initDefault()
				var message1 = Message()
				message1.what = BusConfig.HOMEREFARESH
				EventBus.getDefault().post(message1)
			}
		}
	}


	override fun onDestroy()
	{
		super.onDestroy()
		// Paired with the registration made in onCreate.
		EventBus.getDefault().unregister(this)
	}


	/**
	 * Because super is not called, nothing is written to outState, including the fragment
	 * manager's state.
	 */
	override fun onSaveInstanceState(outState: Bundle)
	{
		//不保存页面状态
	}


}

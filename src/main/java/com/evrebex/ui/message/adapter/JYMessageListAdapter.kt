/*
 * Binds each MessageList into one row of a BaseQuickAdapter list. convert shows or hides the text
 * views depending on whether their text is empty, fills up to five keyword lines, and sizes the
 * notification image to the width and height given at construction. It then switches on the item's
 * type code to pick an icon background and a menu button action. The two theme colour resource ids
 * resolved in init are read on every bind to tint the title. Button actions either start another
 * activity with an extra taken from the item or call the OnFinshListener, which only runs if it
 * was set through setOnFinshListener beforehand.
 */
package com.evrebex.ui.message.adapter

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL
import co.zenlenix.utils.ByToastUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evrebex.R
import com.evrebex.ui.message.activity.JYGeneralizeActivity
import com.evrebex.ui.message.bean.MessageList
import com.evrebex.ui.message.model.OnFinshListener
import com.evrebex.ui.studycenter.activity.JYAllClassActivity
import com.evrebex.utils.click
import com.evrebex.utils.withTrigger

class JYMessageListAdapter(
    layoutid: Int,
    data: MutableList<MessageList>,
    context: Context,
    width:Int,
    height:Int
) : BaseQuickAdapter<MessageList, BaseViewHolder>(layoutid, data){
    /**
     * Callback for the "1008" menu button; while it is null, a click on that button only logs.
     */
    var onFinsh: OnFinshListener? = null
    var context:Context

    /**
     * Applied to the notification image's layout params on every bind, so every row's image gets
     * the same size.
     */
    var width:Int
    var height:Int

    /**
     * These hold colour resource ids, not colour ints; convert resolves them with
     * ContextCompat.getColor each time it tints a title.
     */
    var mainColorCea665:Int? = null
    var neutralColor18191e:Int? = null

    init {
        this.context = context
        this.width = width
        this.height = height


        // Index order matters: index 0 reads main_color_cea665 and index 1 reads
        // neutral_color_18191e. getResourceId falls back to the given colour resource when the
        // current theme does not define the attribute.
        val ta = context.theme.obtainStyledAttributes(  intArrayOf(    R.attr.main_color_cea665,R.attr.neutral_color_18191e))
        mainColorCea665 = ta.getResourceId(0, R.color.c_CEA665)
        neutralColor18191e = ta.getResourceId(1, R.color.c_18191E)

        // The TypedArray must be recycled once both ids are read.
        ta.recycle()
    }

    override fun convert(helper: BaseViewHolder, item: MessageList?) {
        val tvtimer:TextView = helper.getView(R.id.timer)
        // Visibility is set in both directions on every bind because view holders are reused, so a
        // row could otherwise keep a view shown or hidden from the previous item it displayed.
        if (!TextUtils.isEmpty(item!!.push_time)){
            tvtimer.visibility = View.VISIBLE
        }else{
            tvtimer.visibility = View.GONE
        }
        val tvtitle:TextView = helper.getView(R.id.title)
        if (!TextUtils.isEmpty(item.title)){
            tvtitle.visibility = View.VISIBLE
        }else{
            tvtitle.visibility = View.GONE
        }
        val tvctitle:TextView = helper.getView(R.id.ctitle)
        if (!TextUtils.isEmpty(item.content.title)){
            tvctitle.visibility = View.VISIBLE
        }else if (item.type.equals("1008") || item.type.equals("1009") || item.type.equals("1010")){
            tvctitle.visibility = View.VISIBLE
        }else{
            tvctitle.visibility = View.GONE
        }

        // The same three types get the neutral title colour; every other type gets the main
        // colour.
        if (item.type.equals("1008") || item.type.equals("1009") || item.type.equals("1010")){
            tvtitle.setTextColor(ContextCompat.getColor(context,neutralColor18191e!!))
        }else{
            tvtitle.setTextColor(ContextCompat.getColor(context,mainColorCea665!!))
        }
        val tvinfo:TextView = helper.getView(R.id.info)
        if (!TextUtils.isEmpty(item.content.intro)){
            tvinfo.visibility = View.VISIBLE
        }else{
            tvinfo.visibility = View.GONE
        }
        val tvremark:TextView = helper.getView(R.id.remark)
        if (!TextUtils.isEmpty(item.content.remark)){
            tvremark.visibility = View.VISIBLE
        }else{
            tvremark.visibility = View.GONE
        }

        // Runs after the visibility checks. For types 1008 to 1010, the ctitle text set here is
        // replaced later in the when block.
        helper.setText(R.id.timer, item.push_time)
            .setText(R.id.title, item.title)
            .setText(R.id.ctitle, item.content.title)
            .setText(R.id.info, item.content.intro)
            .setText(R.id.remark, item.content.remark)

        val ivicon = helper.getView<View>(R.id.icon)
        val tvmenu = helper.getView<Button>(R.id.menubtn)

        val ivnotifyimg:ImageView = helper.getView(R.id.notifyimg)

        // In night mode the image is dimmed to 30% opacity; otherwise it is restored to full
        // opacity, since the row may be reused.
        val isAlpha = getDarkModeStatus(context)
        if (isAlpha)
            ivnotifyimg.alpha = 0.3F
        else
            ivnotifyimg.alpha = 1F

        ByImageLoaderUtils.getInstance().displayIMG(item.image, ivnotifyimg, context)
         val tvzi:LinearLayout = helper.getView(R.id.shi)

        // The layout params object is changed and then assigned back, so that the view picks up
        // the new size.
        val params = ivnotifyimg.layoutParams
        params.width = width
        params.height = height
        //将布局参数应用到ImageView
        ivnotifyimg.layoutParams = params

        // The shi layout must have at least five TextView children. Child i shows "name:content"
        // of keyword i when the list has more than i entries; otherwise it is hidden and cleared.
        // For example, with two keywords, children 0 and 1 are shown and children 2 to 4 are
        // hidden. Keywords after the fifth are never shown.
        if (item.content.keyword != null) {
            if (item.content.keyword.size > 0) {
                tvzi.getChildAt(0).visibility = View.VISIBLE
                (tvzi.getChildAt(0) as TextView).text =
                    item.content.keyword.get(0).name + ":" + item.content.keyword.get(0).content
            } else {
                tvzi.getChildAt(0).visibility = View.GONE
                (tvzi.getChildAt(0) as TextView).text = ""
            }
            if (item.content.keyword.size > 1) {
                tvzi.getChildAt(1).visibility = View.VISIBLE
                (tvzi.getChildAt(1) as TextView).text =
                    item.content.keyword.get(1).name + ":" + item.content.keyword.get(1).content
            } else {
                tvzi.getChildAt(1).visibility = View.GONE
                (tvzi.getChildAt(1) as TextView).text = ""
            }
            if (item.content.keyword.size > 2) {
                tvzi.getChildAt(2).visibility = View.VISIBLE
                (tvzi.getChildAt(2) as TextView).text =
                    item.content.keyword.get(2).name + ":" + item.content.keyword.get(2).content
            } else {
                tvzi.getChildAt(2).visibility = View.GONE
                (tvzi.getChildAt(2) as TextView).text = ""
            }
            if (item.content.keyword.size > 3) {
                tvzi.getChildAt(3).visibility = View.VISIBLE
                (tvzi.getChildAt(3) as TextView).text =
                    item.content.keyword.get(3).name + ":" + item.content.keyword.get(3).content
            } else {
                tvzi.getChildAt(3).visibility = View.GONE
                (tvzi.getChildAt(3) as TextView).text = ""
            }
            if (item.content.keyword.size > 4) {
                tvzi.getChildAt(4).visibility = View.VISIBLE
                (tvzi.getChildAt(4) as TextView).text =
                    item.content.keyword.get(4).name + ":" + item.content.keyword.get(4).content
            } else {
                tvzi.getChildAt(4).visibility = View.GONE
                (tvzi.getChildAt(4) as TextView).text = ""
            }
        }else{
            // A null keyword list hides and clears all five lines.
            tvzi.getChildAt(0).visibility = View.GONE
            (tvzi.getChildAt(0) as TextView).text = ""
            tvzi.getChildAt(1).visibility = View.GONE
            (tvzi.getChildAt(1) as TextView).text = ""
            tvzi.getChildAt(2).visibility = View.GONE
            (tvzi.getChildAt(2) as TextView).text = ""
            tvzi.getChildAt(3).visibility = View.GONE
            (tvzi.getChildAt(3) as TextView).text = ""
            tvzi.getChildAt(4).visibility = View.GONE
            (tvzi.getChildAt(4) as TextView).text = ""
        }

        // Each branch sets the button's visibility, text and listener. On reuse, the empty
        // listener and empty text replace whatever an earlier item's type had installed.
        when (item.type) {
            "1001" -> {
                ivicon.setBackgroundResource(R.drawable.bg_fc5e63)
                tvmenu.visibility = View.GONE
                tvmenu.setText("")
                tvmenu.setOnClickListener { }
            }
            "1002" -> {
                //课程
                ivicon.setBackgroundResource(R.drawable.bg_34bebf)
                tvmenu.visibility = View.VISIBLE
                tvmenu.setText("查看课程")
                tvmenu.setOnClickListener {
                        // When isflage is "2", a toast is shown instead of opening the activity;
                        // otherwise message_id is passed under the "classid" extra.
                        if (item.isflage.equals("2")) {
                            ByToastUtil.showShort(context, "请先在主页切换到此学生")
                        } else {
                            context.startActivity(
                                Intent(context, JYAllClassActivity::class.java).putExtra(
                                    "classid",
                                    item.message_id
                                )
                            )
                        }

                }
            }
            "1003" -> {
                ivicon.setBackgroundResource(R.drawable.bg_fc5e63)
                tvmenu.visibility = View.GONE
                tvmenu.setText("")
                tvmenu.setOnClickListener { }
            }
            "1004" -> {
                ivicon.setBackgroundResource(R.drawable.bg_cea665)
                tvmenu.visibility = View.GONE
                tvmenu.setText("")
                tvmenu.setOnClickListener { }
            }
            "1005" -> {
                //招生
                ivicon.setBackgroundResource(R.drawable.bg_34bebf)
                tvmenu.visibility = View.VISIBLE
                tvmenu.setText("报名")
                tvmenu.setOnClickListener {
                    // jump_url is passed unchanged under the "url" extra.
                    context.startActivity(
                        Intent(context,JYGeneralizeActivity::class.java)
                            .putExtra("url",item.jump_url)
                        )
                }
            }
            "1006" -> {
                ivicon.setBackgroundResource(R.drawable.bg_fc5e63)
                tvmenu.visibility = View.GONE
                tvmenu.setText("")
                tvmenu.setOnClickListener { }
            }
            "1007" -> {
                ivicon.setBackgroundResource(R.drawable.bg_cea665)
                tvmenu.visibility = View.GONE
                tvmenu.setText("")
                tvmenu.setOnClickListener { }
            }
            "1008" -> {
                ivicon.setBackgroundResource(R.drawable.bg_cea665)
                tvmenu.visibility = View.VISIBLE
                tvmenu.setText("查看")

               // withTrigger and click come from the project's utils. A click logs, then calls
               // onFinsh if one is set.
               tvmenu.withTrigger().click {
                    ByL.e("点击查看")
                    onFinsh?.finish()
                }
                // For this type, ctitle shows content.content parsed as HTML in legacy mode,
                // replacing the content title set above.
                helper.setText(R.id.ctitle,Html.fromHtml(item.content.content,Html.FROM_HTML_MODE_LEGACY))
            }

            "1009" -> {
                //积分
                ivicon.setBackgroundResource(R.drawable.bg_34bebf)
                tvmenu.visibility = View.GONE
                tvmenu.setText("")
                tvmenu.setOnClickListener { }

                // The colour for the points span is picked by night mode on each bind.
                var MainColor = if (getDarkModeStatus(context)) "#D1AE69" else "#cea655"

                // The HTML wraps only the integral value and its label in a font tag. A null field
                // is written into the string as the text "null" by the template.
                val content =
                    "学生—${item.content?.name}获得<font color=\"${MainColor}\" >${item?.content?.integral}积分</font>，类型-${item?.content?.integral_type}"

                helper.setText(R.id.ctitle, Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY))
            }

            "1010" -> {
                //积分
                ivicon.setBackgroundResource(R.drawable.bg_fc5e63)
                tvmenu.visibility = View.GONE
                tvmenu.setText("")
                tvmenu.setOnClickListener { }

                var MainColor = if (getDarkModeStatus(context)) "#D1AE69" else "#cea655"

                // The same pattern as 1009, but the string shows the exchanged integral_type and
                // the points spent.
                val content =
                    "学生—${item.content?.name}兑换了 ${item.content?.integral_type}，消费<font color=\"${MainColor}\" >${item?.content?.integral}积分</font>"

                helper.setText(R.id.ctitle, Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY))

            }

            else -> {
                // Any unlisted type gets the default background and a hidden button with no
                // action.
                ivicon.setBackgroundResource(R.drawable.bg_34bebf)
                tvmenu.visibility = View.GONE
                tvmenu.setText("")
                tvmenu.setOnClickListener { }
            }
        }
    }

    /**
     * uiMode is masked with UI_MODE_NIGHT_MASK. Only UI_MODE_NIGHT_YES returns true; NIGHT_NO and
     * UNDEFINED both return false. The result depends on the configuration of the context passed
     * in.
     */
    fun getDarkModeStatus(context: Context): Boolean {
        val mode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return mode == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Works the same as assigning onFinsh directly. It takes effect for rows whose "1008" button
     * is clicked afterwards, because the click handler reads the property at click time.
     */
    fun setOnFinshListener(onFinsh: OnFinshListener) {
        this.onFinsh = onFinsh
    }
}

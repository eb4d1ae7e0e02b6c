/*
 * Plays an audio URL from the intent in a JzvdStdMp3 player and lets the user toggle a favourite
 * on it. setDefaultView reads themed icons and a background colour, turns the isCollect extra into
 * type, paints the player's views and hands it the url. A click on the favourite button sends a
 * request with postUrl, and only onSucceedV2 changes type and the icon and then posts an EventBus
 * refresh message picked by source. Back presses go to the player first, and onPause releases
 * every player.
 */
package com.evrebex.ui.studycenter.activity

import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import cn.jzvd.Jzvd
import co.zenlenix.utils.ByImageLoaderUtils
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig
import com.evrebex.R
import com.evrebex.base.JYActivityBase
import com.evrebex.bean.BaseModel
import com.evrebex.global.BusConfig
import com.evrebex.play.JzvdStdMp3
import kotlinx.android.synthetic.main.a_playermp3.*
import org.greenrobot.eventbus.EventBus
import java.sql.SQLException

class JYPlayerMp3Activity : JYActivityBase() {

    /**
     * Drawable ids resolved from the theme in setDefaultView; defaultStatus and onSucceedV2 unwrap
     * them with !!, so they must not run before it.
     */
    var iconDetailIconShoucangP: Int? = null
    var iconDetailIconShoucangN: Int? = null

    /**
     * Values used: 0 not favourited, 1 favourited, 2 favourite feature off; it starts from the
     * isCollect extra.
     */
    var type = 0  //默认是未收藏的
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_playermp3)
        setCtenterTitle("")
        setDefaultView()
        setListener()
    }

    /**
     * 加载视图
     */
    fun setDefaultView() {
        setRemoveTitle()
        // Reads four theme attributes by position in this array, each with a bundled fallback, and
        // recycles the TypedArray once all four have been read.
        val ta = context!!.theme.obtainStyledAttributes(intArrayOf(
                R.attr.icon_nav_back,
                R.attr.icon_detail_icon_shoucang_n,
                R.attr.icon_detail_icon_shoucang_p,
                R.attr.bg_color_f5f6fa
        ))
        val icon_nav_back = ta.getResourceId(0, R.mipmap.nav_back)
        iconDetailIconShoucangN = ta.getResourceId(1, R.mipmap.detail_icon_shoucang_n)
        iconDetailIconShoucangP = ta.getResourceId(2, R.mipmap.detail_icon_shoucang_p)
        val bg_color_f5f6fa = ta.getResourceId(3, R.color.c_F5F6FA)

        ta.recycle()

        ByImageLoaderUtils.getInstance().displayIMG(icon_nav_back, back, context!!)
        val linearParams = statubar.layoutParams
        //取控件
        linearParams.height = getStatusBarHeight()// 控件的高强制设成状态栏高
        // 使设置好的布局参数应用到控件
        statubar.layoutParams = linearParams

        // A missing isCollect extra fails the !!, and text that is not a number makes toInt throw,
        // so the screen cannot open without a numeric value.
        var isCollect : String = intent.getStringExtra("isCollect")!!

        type = isCollect!!.toInt()
        if(type==2){ //无收藏功能
            sevice!!.setVisibility(View.GONE)
        }else{ //有收藏功能
            sevice!!.setVisibility(View.VISIBLE)
        }
        // Chooses the icon from type; type 2 gets the favourited icon, but the view is already
        // gone.
        defaultStatus()


        // The colours go on the player's own views, which it inflated from its layout.
        val v: View = jz_videoplayer_mp3
        v.setBackgroundColor(ContextCompat.getColor(getContext()!!,bg_color_f5f6fa))
        var thumb =  v.findViewById<ImageView>(R.id.thumb)
        thumb.setBackgroundColor(ContextCompat.getColor(getContext()!!,bg_color_f5f6fa))

        // Unlike the thumb, the surface container is painted too, so the area behind the audio
        // player takes the theme colour.
        var surface_container =  v.findViewById<FrameLayout>(R.id.surface_container)
        surface_container.setBackgroundColor(ContextCompat.getColor(getContext()!!,bg_color_f5f6fa))


        // The player gets only the url and an empty title, and no thumbnail image is loaded here.
        findViewById<JzvdStdMp3>(R.id.jz_videoplayer_mp3).setUp(intent.getStringExtra("url"), "")
        titlename.setText(intent.getStringExtra("titlename"))
    }

    /**
     * 默认状态
     */
    fun defaultStatus(){
        if(type==0){ //未收藏
            ByImageLoaderUtils.getInstance().displayIMG(iconDetailIconShoucangN!!, sevice, context!!)
        }else{  //已收藏 && 无收藏功能
            ByImageLoaderUtils.getInstance().displayIMG(iconDetailIconShoucangP!!, sevice, context!!)
        }

    }

        /**
         * 添加监听
         * 判断所点击控件
         */
        fun setListener() {
            // The icon and type stay as they are until the server reply reaches onSucceedV2.
            sevice.setOnClickListener{
                collectNet()
            }
            back.setOnClickListener {  //关闭该界面
                onBackPressed()
            }

        }

        /**
         * If the player handles the back press itself, the activity does not close.
         */
        override fun onBackPressed() {
            if (Jzvd.backPress()) {
                return
            }
            super.onBackPressed()
        }

        /**
         * Stops and frees every Jzvd player once the screen is no longer in the foreground.
         */
        override fun onPause() {
            super.onPause()
            Jzvd.releaseAllVideos()
        }

        /**
         * 添加收藏接口
         */
        private fun collectNet() {
            // file_id is taken from fid in every case except isWork true with a source other than
            // "2", which uses id instead; example: isWork true and source "3" sends id.
            val params = HashMap<String, String>()
            val userBean = getLoginUserInfo()
            params["sid"] = userBean!!.default_sid
            val isWork = intent.getBooleanExtra("isWork", false)
            val source = intent.getStringExtra("source")  //0:文档（学习与培训），1：题目（学习与培训），2：干货（专业知识库） 3:作业答案

            if (isWork == true) { //从社会实践过来的收藏

                if (source == "2") {
                    params["file_id"] = intent.getStringExtra("fid")!!
                } else {
                    params["file_id"] = intent.getStringExtra("id")!!

                }
            } else {  //学习与培训的收藏
                params["file_id"] = intent.getStringExtra("fid")!!
            }
            // The raw source extra is what the server receives as type.
            params["type"] = source
            postUrl(HttpTaskID.STUDENT_SHOUCANG, UrlConfig.STUDENT_SHOUCANG, params, true, true, BaseModel::class.java)
        }

        @Throws(SQLException::class)
        override fun onSucceedV2(what: Int, modelClass: Any) {
            super.onSucceedV2(what, modelClass)
            when (what) {
                HttpTaskID.STUDENT_SHOUCANG -> {
                    // Flips between 0 and 1 on each success; a starting type of 2 would also land
                    // on 0 through the else branch.
                    if (type == 0) //收藏
                    {
                        type = 1
                        ByImageLoaderUtils.getInstance().displayIMG(iconDetailIconShoucangP!!, sevice, context!!)
                    } else {
                        type = 0
                        ByImageLoaderUtils.getInstance().displayIMG(iconDetailIconShoucangN!!, sevice, context!!)
                    }

                    // The refresh code depends on source: "1" posts REFRESH_WORK, "2" posts
                    // REFRESH_ZL, "3" posts REFRESH_EX, and anything else posts no message.
                    if (intent.getStringExtra("source") == "1") {  //学习与培训获取收藏
                        val message = Message()
                        message.what = BusConfig.REFRESH_WORK
                        EventBus.getDefault().post(message)
                    } else if (intent.getStringExtra("source") == "2") { //专业知识库获取收藏
                        val message = Message()
                        message.what = BusConfig.REFRESH_ZL
                        EventBus.getDefault().post(message)
                    } else if (intent.getStringExtra("source") == "3") { //社会实践获取收藏
                        val message = Message()
                        message.what = BusConfig.REFRESH_EX
                        EventBus.getDefault().post(message)
                    }

                }
            }

        }

        /**
         * Nothing happens on a failed favourite request, so the icon keeps its last state.
         */
        override fun onFailedV2(what: Int, modelClass: Any) {
            super.onFailedV2(what, modelClass)
            when (what) {
                HttpTaskID.STUDENT_SHOUCANG -> {

                }
            }
        }

}

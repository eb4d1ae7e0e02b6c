/*
 * Shows one image from an intent URL with a progress indicator and lets the user toggle its state
 * through a network request on the sevice button. setDefaultView reads theme icons and intent
 * extras, parses type, draws the matching icon and loads the image with Glide. A click calls
 * collectNet, whose result comes back through onSucceedV2 or onFailedV2 keyed by
 * HttpTaskID.STUDENT_SHOUCANG. On success, type flips between 0 and 1, the icon swaps, and an
 * EventBus message chosen by the "source" extra is posted. type is the state shared by
 * setDefaultView, defaultStatus and onSucceedV2.
 */
package com.evrebex.ui.studycenter.activity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Message
import android.view.View

import co.zenlenix.utils.ByImageLoaderUtils
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.evrebex.R
import com.evrebex.base.JYActivityBase
import com.evrebex.bean.BaseModel
import com.evrebex.global.BusConfig

import java.sql.SQLException
import java.util.HashMap

import kotlinx.android.synthetic.main.a_openfile.*

import org.greenrobot.eventbus.EventBus

class JYOpenFileActivity : JYActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_openfile)
        setDefaultView()
        setListener()
    }

    private fun setListener() {
        sevice.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                collectNet()
            }
        })
        back.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    /**
     * Theme-resolved drawable ids, set in setDefaultView; defaultStatus and onSucceedV2
     * dereference them with !!, so they must be set before either runs.
     */
    var iconDetailIconShoucangN: Int?=null

    var iconDetailIconShoucangP: Int?=null

    /**
     * 0 draws the N icon, any other value draws the P icon, and 2 also hides the button.
     */
    var type=0
    private fun setDefaultView() {
        setRemoveTitle()
        // Results are indexed in array order, so index 0 is back, 1 is N and 2 is P; each mipmap
        // is the fallback when the theme lacks that attribute.
        val typedArray = getContext()!!.theme.obtainStyledAttributes(
            intArrayOf(R.attr.icon_nav_back, R.attr.icon_detail_icon_shoucang_n, R.attr.icon_detail_icon_shoucang_p)
        )
        val navBack = typedArray.getResourceId(0, R.mipmap.nav_back)
        iconDetailIconShoucangN = typedArray.getResourceId(1, R.mipmap.detail_icon_shoucang_n)
        iconDetailIconShoucangP = typedArray.getResourceId(2, R.mipmap.detail_icon_shoucang_p)
        // The TypedArray is recycled only after all three ids are copied out.
        typedArray.recycle()
        ByImageLoaderUtils.getInstance().displayIMG(navBack, back, getContext()!!)
        val layoutParams = statubar.layoutParams
        layoutParams.height = getStatusBarHeight()
        statubar.layoutParams = layoutParams
        // toInt throws if the "isCollect" extra is not a numeric string, so callers must always
        // pass it.
        type= intent.getStringExtra("isCollect").toInt()
        if (type==2){
            sevice.setVisibility(View.GONE)
        }else{
            sevice.setVisibility(View.VISIBLE)
        }
        // Runs only after type is parsed and the icon ids are resolved, since it reads both.
        defaultStatus()
        var url=intent.getStringExtra("url")
        titlename.setText(intent.getStringExtra("titlename"))

        // Posting defers the load until photoView is attached and measured, so Glide can size its
        // target.
        photoView.post(Runnable {

            Glide.with(getContext()!!).load(url).listener(object:RequestListener<Drawable>{
                // Returning false lets Glide handle the failure itself; this only hides the
                // spinner.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    progressView.visibility= View.GONE
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide still set the drawable and run the crossfade.
                    progressView.visibility= View.GONE

                    return false
                }

            }).transition(DrawableTransitionOptions().crossFade()).into(photoView)

        })

    }

    fun defaultStatus(){

        if (type == 0) {
            ByImageLoaderUtils.getInstance().displayIMG(iconDetailIconShoucangN!!, sevice, getContext()!!)
        } else {
            ByImageLoaderUtils.getInstance().displayIMG(iconDetailIconShoucangP!!, sevice, getContext()!!)
        }
    }

    private fun collectNet() {
        val map = HashMap<String, String>()
        var userInfo = loginUserInfo
        map.put("sid", userInfo!!.default_sid)
        var isWork=intent.getBooleanExtra("isWork",false)
        var source=intent.getStringExtra("source")
        // With isWork true and source "2" the id comes from "fid", with isWork true and any other
        // source it comes from "id", and with isWork false it always comes from "fid".
        var fid: String =  if(isWork){
            if(source=="2"){
                intent.getStringExtra("fid")
            }else{
                intent.getStringExtra("id")
            }
        }else{
            (intent.getStringExtra("fid"))
        }
        map.put("file_id", fid)
        map.put("type", source)
        // The response is parsed as BaseModel and reported back by task id to onSucceedV2 or
        // onFailedV2.
        postUrl(HttpTaskID.STUDENT_SHOUCANG, UrlConfig.STUDENT_SHOUCANG, map, true, true,BaseModel::class.java)
    }

    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
            if (what == HttpTaskID.STUDENT_SHOUCANG) {
                // Toggle: 0 becomes 1 with the P icon; any other value, including 2, becomes 0
                // with the N icon.
                if(type==0){
                    type=1
                    ByImageLoaderUtils.getInstance().displayIMG(iconDetailIconShoucangP!!, sevice, getContext()!!)
                }else{
                    type=0
                    ByImageLoaderUtils.getInstance().displayIMG(iconDetailIconShoucangN!!, sevice, getContext()!!)
                }
                // Source "1" posts REFRESH_WORK, "2" posts REFRESH_ZL and "3" posts REFRESH_EX;
                // any other source posts nothing.
                if (intent.getStringExtra("source")=="1"){
                    val message = Message()
                    message.what = BusConfig.REFRESH_WORK
                    EventBus.getDefault().post(message)
                }else if(intent.getStringExtra("source")=="2"){
                    val message = Message()
                    message.what = BusConfig.REFRESH_ZL
                    EventBus.getDefault().post(message)
                }else if(intent.getStringExtra("source")=="3"){
                    val message = Message()
                    message.what = BusConfig.REFRESH_EX
                    EventBus.getDefault().post(message)
                }
            }

    }

    override fun onFailedV2(what: Int, modelClass: Any) {
        super.onFailedV2(what, modelClass)

            // On failure, type and the icon stay as they were, so the screen still shows the last
            // confirmed state.
            if (what == HttpTaskID.STUDENT_SHOUCANG) {
            }

    }
}

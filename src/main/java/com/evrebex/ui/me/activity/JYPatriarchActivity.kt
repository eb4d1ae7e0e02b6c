/*
 * Shows a refreshable list of family entries fetched from the server and opens the edit screen to
 * add one. onCreate sets the layout, then initDefault sizes the status bar, loads themed icons,
 * binds the adapter to listP and sends the first request, and setListener wires back, add and
 * pull-to-refresh. Each request goes through postUrl under FAMILY_LIST, and its reply arrives in
 * onSucceedV2 or onFailedV2, both of which end the refresh animation. listP is shared with the
 * adapter, so it is refilled in place and never reassigned.
 */
package com.evrebex.ui.me.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import co.zenlenix.utils.ByImageLoaderUtils
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.evrebex.R
import com.evrebex.base.JYActivityBase
import com.evrebex.ui.me.adapter.JYPatriarchAdapter
import com.evrebex.ui.me.bean.Patriarch
import com.evrebex.ui.me.bean.PatriarchModel
import kotlinx.android.synthetic.main.a_patriarch.*

import java.sql.SQLException

class JYPatriarchActivity : JYActivityBase() {
    var jyPatriarchAdapter: JYPatriarchAdapter?=null
    /**
     * Same list instance the adapter holds; refreshes change its contents and notify the adapter
     * instead of replacing it.
     */
    var listP=ArrayList<Patriarch>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_patriarch)
        setRemoveTitle()
        initDefault()
        setListener()
    }

    private fun initDefault() {
        var flp = statubar.layoutParams
        flp.height = getStatusBarHeight()
        statubar.layoutParams = flp
        //图片处理
        val typedArray = context!!.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_nav_back, R.attr.icon_nav_add, R.attr.icon_img_wuke))
        val icon_nav_back = typedArray.getResourceId(0, R.mipmap.nav_back)
        val icon_nav_add = typedArray.getResourceId(1, R.mipmap.nav_add)
        val icon_img_wuke = typedArray.getResourceId(2, R.mipmap.img_wuke)
        typedArray.recycle()
        ByImageLoaderUtils.getInstance().displayIMG(icon_nav_back, back, context!!)
        ByImageLoaderUtils.getInstance().displayIMG(icon_nav_add, sevice, context!!)
        ByImageLoaderUtils.getInstance().displayIMG(icon_img_wuke, nodate, context!!)
        defaultstudent.text="家长信息"
        jyPatriarchAdapter= JYPatriarchAdapter(R.layout.ad_patriarch, listP, context!!)
        flistView.layoutManager= LinearLayoutManager(context)
        flistView.adapter=jyPatriarchAdapter
        // First load happens here, before setListener has attached the refresh listener.
        getPatriarch()
    }

    private fun setListener() {
        back.setOnClickListener {
            finish()
        }
        sevice.setOnClickListener {
            startActivity(Intent(context,JYPatriarchEditActivity::class.java)
                .putExtra("isadd",true))
        }

        smart_refresh_layout.setOnRefreshListener {
            getPatriarch()
        }
        smart_refresh_layout.setEnableLoadMore(false)//是否启用上拉加载功能
    }

    /**
     * Runs when the activity returns after being stopped, such as after the edit screen closes, so
     * added or changed entries show up.
     */
    override fun onRestart() {
        super.onRestart()
        getPatriarch()
    }

    fun getPatriarch() {
        val param = HashMap<String, String>()
        // Sends an empty parameter map; the reply is parsed into PatriarchModel and routed by the
        // FAMILY_LIST id to onSucceedV2 or onFailedV2.
        postUrl(HttpTaskID.FAMILY_LIST, UrlConfig.FAMILY_LIST, param, true, true, PatriarchModel::class.java)
    }

    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        when (what) {
            HttpTaskID.FAMILY_LIST -> {
                // Stops the refresh spinner before anything else, whatever the reply holds.
                smart_refresh_layout.finishRefresh()
                val parm = modelClass as PatriarchModel
                // An empty list shows the no-data view; one or more entries hide it.
                if(parm.data.list.isNotEmpty()){
                    nodataview.visibility=View.GONE
                }else{
                    nodataview.visibility=View.VISIBLE
                }
                // Clear then addAll keeps the adapter's list reference, so the notify below
                // redraws the new rows.
                listP.clear()
                listP.addAll( parm.data.list)
                jyPatriarchAdapter!!.notifyDataSetChanged()
            }

        }
    }

    override fun onFailedV2(what: Int, modelClass: Any) {
        super.onFailedV2(what, modelClass)
        when (what) {
            HttpTaskID.FAMILY_LIST -> {
                // Only ends the refresh indicator; the list from the last successful load stays on
                // screen.
                smart_refresh_layout.finishRefresh()
            }
        }
    }
}

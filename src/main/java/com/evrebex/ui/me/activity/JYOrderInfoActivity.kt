/*
 * Shows the details of one order, chosen by the "oid" intent extra, and opens a class timetable
 * popup when a class is picked in the list. Two requests share the onSucceedV2 and onFailedV2
 * callbacks, which tell them apart by HttpTaskID. ORDER_INFO refills orderlist in place for the
 * adapter. CLASS_HOUR_LIST builds a ClassTimeWindow from the returned hours. Control runs from the
 * adapter's select callback to getClassTime, then to the reply, then to the window, so each pick
 * costs one request.
 */
package com.evrebex.ui.me.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.zenlenix.utils.ByImageLoaderUtils
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.evrebex.R
import com.evrebex.base.JYActivityBase
import com.evrebex.db.bean.UserInfo
import com.evrebex.ui.me.adapter.JYOrderInfoAdapter
import com.evrebex.ui.me.bean.OrderInfo
import com.evrebex.ui.me.bean.OrderInfoModel
import com.evrebex.ui.me.model.OnSelectStudentListenr
import com.evrebex.ui.me.window.ClassTimeWindow
import com.evrebex.ui.studycenter.bean.DataClassHourListModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.sql.SQLException
import java.util.ArrayList
import java.util.HashMap

/**
 * 订单管理
 */
class JYOrderInfoActivity : JYActivityBase(){

    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than reassigned.
     */
    var orderlist:ArrayList<OrderInfo> = ArrayList()

    /**
     * 上课时间window
     */
    var classTimeWindow: ClassTimeWindow?=null

    /**
     * 适配
     */
     var jyOrderAdapter: JYOrderInfoAdapter? = null

    var userInfo: UserInfo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_orderinfo)
        setCtenterTitle("")
        initDefault()
        setListener()
    }
    private fun setListener() {
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnRefreshListener {
            getOrder()
        }
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableLoadMore(false)
    }
    private fun initDefault() {
        // Theme attribute for the empty-state image, with R.mipmap.img_wuke as fallback; recycle
        // must follow the read.
        val typedArray = getContext()!!.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_img_wuke))
        val resourceId = typedArray.getResourceId(0, R.mipmap.img_wuke)
        typedArray.recycle()
        ByImageLoaderUtils.getInstance().displayIMG(resourceId,findViewById(R.id.nodate),getContext()!!)
        // The select callback passes only sclass_id on to getClassTime; the name argument is not
        // used.
        jyOrderAdapter = JYOrderInfoAdapter(R.layout.ad_orderinfo, orderlist,getContext()!!,object: OnSelectStudentListenr{
            override fun select(sclass_id: String, name: String) {
                getClassTime(sclass_id)
            }
        })
        val footer = LayoutInflater.from(getContext()).inflate(R.layout.ad_footernull, null)
        jyOrderAdapter!!.addFooterView(footer)
        findViewById<RecyclerView>(R.id.orderRecyclerView).layoutManager = LinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.orderRecyclerView).adapter = jyOrderAdapter
        // First load; pull-to-refresh later calls the same method.
        getOrder()
    }

    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        if(what == HttpTaskID.ORDER_INFO){
            // Stops the refresh spinner whether the load came from onCreate or a pull.
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
            val orderInfoModel = modelClass as OrderInfoModel
            // The old rows are dropped before the new ones are added, so a reply with 0 rows
            // empties the list and shows the empty view.
            orderlist.clear()
            orderlist.addAll(orderInfoModel.data.list)
            if(orderlist.size > 0){
                findViewById<RelativeLayout>(R.id.nodataview).visibility = View.GONE
            }else{
                findViewById<RelativeLayout>(R.id.nodataview).visibility = View.VISIBLE
            }
            jyOrderAdapter!!.notifyDataSetChanged()
        }else if(what == HttpTaskID.CLASS_HOUR_LIST){
            val dataClassHourListModel = modelClass as DataClassHourListModel
            // A new window is built for each timetable reply, with the class hours list from the
            // model.
            classTimeWindow = ClassTimeWindow(getContext(),"课程时间表",dataClassHourListModel.data.list,this)
            // The window is shown using the refresh layout as its anchor view.
            classTimeWindow!!.setShowBottom(findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout))
        }
    }

    override fun onFailedV2(what: Int, modelClass: Any) {
        super.onFailedV2(what, modelClass)
        if(what == HttpTaskID.ORDER_INFO){
            // A failed order load only ends the spinner and keeps the rows already shown.
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
        }else if(what == HttpTaskID.CLASS_HOUR_LIST){

        }
    }
    /**
     * 获取订单
     */
    fun getOrder(){
        val map = HashMap<String, String>()
        // The order id must come from the intent that started this screen; getOrder reads it again
        // on every refresh.
        map["oid"] = intent.getStringExtra("oid")
        postUrl(HttpTaskID.ORDER_INFO, UrlConfig.ORDER_INFO , map,true,true, OrderInfoModel::class.java)
    }
    /**
     * 课程表
     */
    fun getClassTime(sclass_id:String){
        val map = HashMap<String, String>()
        map["sclass_id"] = sclass_id
        // type is always sent as "2", and yue, starttime and endtime are sent as empty strings, so
        // only sclass_id changes between requests.
        map["type"] = "2"
        map["yue"] = ""
        map["starttime"] = ""
        map["endtime"] = ""
        postUrl(HttpTaskID.CLASS_HOUR_LIST, UrlConfig.CLASS_HOUR_LIST , map,true,true, DataClassHourListModel::class.java)
    }
}

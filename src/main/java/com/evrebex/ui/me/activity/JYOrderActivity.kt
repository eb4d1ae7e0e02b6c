/*
 * Shows the order list for the first user stored in the local database, fetched from the server
 * and reloaded by pulling down. onCreate calls initDefault, which loads that user, binds the
 * adapter to orderlist and sends the first request through getOrder. Replies come back through
 * onSucceedV2 or onFailedV2, keyed by HttpTaskID.ORDER_LIST. The adapter holds the same orderlist
 * object, so replies change that list in place and then notify the adapter.
 */
package com.evrebex.ui.me.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.evrebex.R
import com.evrebex.base.JYActivityBase
import com.evrebex.db.DataBase
import com.evrebex.db.bean.UserInfo
import com.evrebex.ui.me.adapter.JYOrderAdapter
import com.evrebex.ui.me.bean.Order
import com.evrebex.ui.me.bean.OrderModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.sql.SQLException
import java.util.ArrayList
import java.util.HashMap

/**
 * 订单列表
 */
class JYOrderActivity : JYActivityBase(){

    /**
     * The adapter reads this same instance, so it must be changed in place; a new list assigned
     * here would not be seen by the adapter.
     */
    var orderlist:ArrayList<Order> = ArrayList()

    /**
     * 适配
     */
     var jyOrderAdapter: JYOrderAdapter? = null

    var dataBase: DataBase<UserInfo, Int>? = null
    /**
     * Stays null when the user table is empty; getOrder then shows the empty view and sends
     * nothing.
     */
    var userInfo:UserInfo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_order)
        setCtenterTitle("")
        // initDefault already sends the first request, so the refresh listener is only needed for
        // later pulls.
        initDefault()
        setListener()
    }
    private fun setListener() {
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnRefreshListener {
            getOrder()
        }
        // Each reply replaces the whole list, so there is no paging and load-more is turned off.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableLoadMore(false)
    }
    private fun initDefault() {
        // Reads the empty-state image from the current theme, falling back to R.mipmap.img_wuke
        // when the theme does not set the attribute; the TypedArray must be recycled once read.
        val typedArray = getContext()!!.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_img_wuke))
        val resourceId = typedArray.getResourceId(0, R.mipmap.img_wuke)
        typedArray.recycle()
        ByImageLoaderUtils.getInstance().displayIMG(resourceId,findViewById(R.id.nodate),getContext()!!)

        dataBase = DataBase(getContext(), UserInfo::class.java)
        // queryAll may return null or an empty list; only the first row is used as the current
        // user.
        val userInfoList = dataBase!!.queryAll()
        if (userInfoList != null) {
            ByL.e("获取登陆信息0："+getGson()!!.toJson(userInfoList))
            if(userInfoList.size > 0){
                userInfo = userInfoList[0]
                ByL.e("获取登陆信息1："+getGson()!!.toJson(userInfoList))
            }
        }
        // The adapter is given the orderlist reference, not a copy.
        jyOrderAdapter = JYOrderAdapter(R.layout.ad_order, orderlist ,getContext()!!)
        val footer = LayoutInflater.from(getContext()).inflate(R.layout.ad_footernull, null)
        jyOrderAdapter!!.addFooterView(footer)
        findViewById<RecyclerView>(R.id.orderRecyclerView).layoutManager = LinearLayoutManager(getContext())
        findViewById<RecyclerView>(R.id.orderRecyclerView).adapter = jyOrderAdapter
        getOrder()
    }

    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        if(what == HttpTaskID.ORDER_LIST){
            // Ends the refresh spinner for both the first load and pull-to-refresh.
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
            val orderModel = modelClass as OrderModel
            // Clearing before adding replaces the old orders: 3 shown and 2 returned leaves 2.
            orderlist.clear()
            orderlist.addAll(orderModel.data.list)
            // The empty view is shown only when the reply holds no orders.
            if(orderlist.size > 0){
                findViewById<RelativeLayout>(R.id.nodataview).visibility = View.GONE
            }else{
                findViewById<RelativeLayout>(R.id.nodataview).visibility = View.VISIBLE
            }
            jyOrderAdapter!!.notifyDataSetChanged()
        }
    }

    override fun onFailedV2(what: Int, modelClass: Any) {
        super.onFailedV2(what, modelClass)
        if(what == HttpTaskID.ORDER_LIST){
            // On failure only the spinner stops; the list already shown stays as it was.
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
        }
    }
    /**
     * 获取订单列表
     */
    fun getOrder(){
        // userInfo is set by initDefault. Without a stored user or a default_sid no request is
        // sent, and only the empty view is shown.
        if(TextUtils.isEmpty(userInfo?.default_sid)){
            findViewById<RelativeLayout>(R.id.nodataview).visibility = View.VISIBLE
            return
        }
        val map = HashMap<String, String>()
        // The isEmpty check above ensures userInfo and default_sid are non-null here.
        map["sid"] = userInfo!!.default_sid!!
        postUrl(HttpTaskID.ORDER_LIST, UrlConfig.ORDER_LIST , map,true,true, OrderModel::class.java)
    }
}

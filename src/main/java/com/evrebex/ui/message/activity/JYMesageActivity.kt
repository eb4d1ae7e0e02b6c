/*
 * Shows a paged message list for the classification id passed in the intent. onCreate sizes and
 * attaches the adapter from the screen width, requests the first page and sends a read request.
 * Pull-to-refresh calls getMessage, and onSucceedV2 handles the list response. The shared page
 * counter decides how results are merged: page 1 replaces the list and scrolls to its end, and
 * later pages are inserted above the existing rows. page advances only when a response has items,
 * and onFailedV2 only stops the refresh indicators.
 */
package com.evrebex.ui.message.activity

import android.os.Bundle
import android.os.Message
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import co.zenlenix.utils.ByAppUtil
import co.zenlenix.utils.ByBigDecimalUtil
import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.evrebex.R
import com.evrebex.base.JYActivityBase
import com.evrebex.bean.BaseModel
import com.evrebex.global.BusConfig
import com.evrebex.ui.message.adapter.JYMessageListAdapter
import com.evrebex.ui.message.bean.MessageList
import com.evrebex.ui.message.bean.MessageListModel
import com.evrebex.ui.message.model.OnFinshListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import java.sql.SQLException

import kotlinx.android.synthetic.main.ad_messagelist.*

import org.greenrobot.eventbus.EventBus

class JYMesageActivity:JYActivityBase(){
    var jyMessageListAdapter:JYMessageListAdapter?=null
    var linearLayoutManager: LinearLayoutManager?=null
    /**
     * Backing list shared with the adapter; it is mutated in place and followed by
     * notifyDataSetChanged, so reassigning it would detach it from the adapter.
     */
    var listMessage=ArrayList<MessageList>()
    var classify_id = ""
    /**
     * Next page to request; it starts at 1 and is incremented in onSucceedV2 only when the
     * returned page has items, so an empty page makes the next request repeat the same number.
     */
    var page=1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ad_messagelist)
        setCtenterTitle("")
        initDefault()
        setListener()
    }

    private fun setListener() {
        smart_refresh_layout.setOnRefreshLoadMoreListener(object :OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getMessage(classify_id)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                getMessage(classify_id)
            }
        })
        // With load-more disabled, only pull-to-refresh triggers getMessage; refresh does not
        // reset page, so each refresh asks for the next page.
        smart_refresh_layout.setEnableLoadMore(false)
    }

    private fun initDefault(){
        // Reads the theme's icon_wuxiaoxi attribute for the empty-state image, falling back to
        // R.mipmap.wuxiaoxi; recycle() releases the TypedArray once the id is read.
        val typeArray = getContext()!!.getTheme().obtainStyledAttributes( intArrayOf(R.attr.icon_wuxiaoxi));
        var resourceId = typeArray.getResourceId(0, R.mipmap.wuxiaoxi);
        typeArray.recycle()
        ByImageLoaderUtils.getInstance().displayIMG(resourceId, nodate, getContext()!!)
        titlename.setText(intent.getStringExtra("title"))
        // The !! throws if the intent has no "id" extra.
        classify_id=intent.getStringExtra("id")!!
        // 列表图片高宽比 72:311
        val propotion= ByBigDecimalUtil.div(72,311,4)
        val windowManager=getContext()!!.getWindowManager()
        val dm=DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        // Example: with a 1080px screen at density 3, 64dp is 192px, so the width is 888 and the
        // height is 888×0.2315 = 205.57, passed to the adapter as 205 after toInt.
        val listWidth=ByBigDecimalUtil.sub(dm.widthPixels,ByAppUtil.dip2px(getContext(),64))
        val listHeight=ByBigDecimalUtil.mul(listWidth,propotion,2)
        jyMessageListAdapter= JYMessageListAdapter(R.layout.ad_message,listMessage,getContext()!!,listWidth.toInt(),listHeight.toInt())
        // When the adapter signals finish, a Message with what TOGROWUP is posted on the default
        // EventBus before this screen closes.
        jyMessageListAdapter!!.setOnFinshListener(object :OnFinshListener{
            override fun finish() {
                EventBus.getDefault().post(Message().apply {
                    what=BusConfig.TOGROWUP
                })
                onBackPressed()
            }

        })
        val footer = LayoutInflater.from(getContext()).inflate(R.layout.ad_footernull, null)
        jyMessageListAdapter!!.addFooterView(footer)
        linearLayoutManager=LinearLayoutManager(getContext())
        //防止第一次刷新不到最新位置
        linearLayoutManager!!.setStackFromEnd(true)
        messagelist.layoutManager=linearLayoutManager
        messagelist.adapter=jyMessageListAdapter
        // The list fetch and the read request are both sent at start-up.
        getMessage(classify_id)
        readMessage()
    }
    /**
     * The parameter shadows the field. The request carries the current page and a fixed page_size
     * of 20, and its result arrives in onSucceedV2 under MESSAGE_NOTIFY_LIST.
     */
    fun getMessage(classify_id:String){
        var params=HashMap<String,String>()
        params.put("classify_id",classify_id)
        params.put("page",page.toString())
        params.put("page_size",20.toString())
        postUrl(HttpTaskID.MESSAGE_NOTIFY_LIST, UrlConfig.MESSAGE_NOTIFY_LIST,params, canCancel = true, isLoading = true, modelClass = MessageListModel::class.java)
    }

    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        when(what){
            HttpTaskID.MESSAGE_NOTIFY_LIST->{
                // Both indicators are finished whichever gesture started the request.
                smart_refresh_layout.finishLoadMore();
                smart_refresh_layout.finishRefresh()
                var messageListModel=modelClass as MessageListModel
                // Page 1 replaces all rows, and nodataview is shown only when that first page is
                // empty.
                if(page==1){
                    listMessage.clear()
                    listMessage.addAll(messageListModel.data.list)
                    if(listMessage.size>0){
                        nodataview.visibility= View.GONE
                    }else{
                        nodataview.visibility= View.VISIBLE
                    }
                    jyMessageListAdapter!!.notifyDataSetChanged()
                    linearLayoutManager!!.scrollToPositionWithOffset(jyMessageListAdapter!!.itemCount - 1, Integer.MIN_VALUE);
                }else{
                    // Later pages go in at index 0, above the current rows; 20 shown plus 20
                    // returned gives 40, with the new rows first.
                    listMessage.addAll(0,messageListModel.data.list)
                    jyMessageListAdapter!!.notifyDataSetChanged()
                }
                ByL.e("数据个数："+listMessage.size)
                if (messageListModel.data.list.size>0){
                    page++
                }

            }

        }
    }

    override fun onFailedV2(what: Int, modelClass: Any) {
        // Page and list stay unchanged, so the next refresh asks for the same page again.
        super.onFailedV2(what, modelClass)
        when(what){
            HttpTaskID.MESSAGE_NOTIFY_LIST->{
                smart_refresh_layout.finishLoadMore();
                smart_refresh_layout.finishRefresh()
            }

        }
    }
    /**
     * Sends id empty and is_all 1 with the intent's id as tag_id; no branch in onSucceedV2 here
     * handles MESSAGE_NOTIFY_READ.
     */
    fun readMessage(){
        var params=HashMap<String,String>()
        params.put("id","")
        params.put("is_all", "1")
        params.put("tag_id", intent.getStringExtra("id"))
        postUrl(HttpTaskID.MESSAGE_NOTIFY_READ, UrlConfig.MESSAGE_NOTIFY_READ,params, canCancel = true, isLoading = true, modelClass = BaseModel::class.java)
    }
}

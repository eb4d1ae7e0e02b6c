/*
 * The message category screen. initView inflates the layout, sizes the status-bar spacer, binds
 * messageTypes to the adapter and asks for the category list, and onResume asks again once the
 * view exists. onSucceedV2 rebuilds messageTypes from the answer, puts a notification-settings row
 * first while notifications are off, and posts an EventBus Message carrying whether any category
 * has unread items.
 */
package com.evrebex.ui.index.fragment

import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.zenlenix.utils.ByStrUtil
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.evrebex.R
import com.evrebex.base.JYFragmentBase
import com.evrebex.ui.message.adapter.JYMessageTypeAdapter
import com.evrebex.ui.message.bean.MessageType
import com.evrebex.ui.message.bean.MessageTypeListModel

import java.sql.SQLException

import org.greenrobot.eventbus.EventBus

/**
 * 消息分类
 */
class JYMessageFragment : JYFragmentBase() {
    companion object {
        /**
         * Returns a new fragment on each call.
         */
        fun getInstance() = JYMessageFragment()
    }

    var rView: View? = null
    var messageTypes = ArrayList<MessageType>()
    var jyMessageTypeAdapter: JYMessageTypeAdapter? = null

    override fun initView(): View {
        rView = LayoutInflater.from(context).inflate(R.layout.f_message, null)
        val statuBarLp = rView!!.findViewById<RelativeLayout>(R.id.statubar).layoutParams
        // The spacer takes the status bar's height, so the content starts below it.
        statuBarLp.height = getStatusBarHeight()
        rView!!.findViewById<RelativeLayout>(R.id.statubar).layoutParams = statuBarLp
        // The adapter gets the messageTypes list itself, so the clears and adds in onSucceedV2
        // show after notifyDataSetChanged.
        jyMessageTypeAdapter = JYMessageTypeAdapter(messageTypes, context!!)
        rView!!.findViewById<RecyclerView>(R.id.messagetypelist).layoutManager = LinearLayoutManager(context)
        rView!!.findViewById<RecyclerView>(R.id.messagetypelist).adapter = jyMessageTypeAdapter
        // Loaded here too, so the tab badge is right before this page is first shown.
        getMessageType()
        return rView!!
    }

    override fun onResume() {
        super.onResume()
        // Back from a category the counts have changed, so they are read again.
        if (rView != null) {
            getMessageType()
        }
    }

    private fun getMessageType() {
        val map = HashMap<String, String>()
        // Sent with an empty parameter map. The answer is parsed as MessageTypeListModel and comes
        // back to onSucceedV2 under the same task id.
        postUrl(HttpTaskID.MESSAGE_CLASSIFY_LIST, UrlConfig.MESSAGE_CLASSIFY_LIST, map, false, false, MessageTypeListModel::class.java)
    }

    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        // Other task ids are left to the base class.
        if (what == HttpTaskID.MESSAGE_CLASSIFY_LIST) {
            val model = modelClass as MessageTypeListModel
            // Cleared before rebuilding, so repeated loads don't stack duplicate rows.
            messageTypes.clear()
            // The row that leads to the system settings is shown only while notifications are off.
            if (!NotificationManagerCompat.from(context!!).areNotificationsEnabled()) {
                messageTypes.add(MessageType(MessageType.open))
            }
            var unread = false
            for (item in model.data.list) {
                messageTypes.add(MessageType(MessageType.notification, item))
                // total is text, and parseInt turns blank or non-numeric values into 0, so "3"
                // marks unread while "" and "0" do not.
                if (ByStrUtil.parseInt(item.total) > 0) {
                    unread = true
                }
            }
            jyMessageTypeAdapter!!.notifyDataSetChanged()
            // JYIndexActivity shows the dot on the messages tab while anything is unread.
            val message = Message()
            // what tells subscribers which message this is, and obj carries the Boolean.
            message.what = 90012
            message.obj = unread
            EventBus.getDefault().post(message)
        }
    }
}

/*
 * Shows a school calendar as expandable month groups of day cells, loaded from the server one page
 * at a time for the sid passed in by getInstance. onStart calls refresh, which fetches from
 * today's date. The load-more gesture calls loadingMore, which asks for the month after the last
 * loaded one. Both paths go through getCenterData, and the response arrives in onSucceedV2.
 * onSucceedV2 pads each month's days, rebuilds the flat expandable list and either creates the
 * adapter or notifies the existing one. Scroll-focus and expand changes are posted on EventBus as
 * message code 90005, and date picks are posted as BusConfig.SELECTDATE.
 */
package com.evrebex.ui.index.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager

import co.zenlenix.utils.ByDateUtil
import co.zenlenix.utils.ByL
import co.zenlenix.utils.ByStrUtil
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.evrebex.R
import com.evrebex.base.JYFragmentBase
import com.evrebex.global.BusConfig
import com.evrebex.ui.index.adapter.JYCalendarAllAdapter
import com.evrebex.ui.index.bean.CalendaModel
import com.evrebex.ui.index.bean.CalendarDay
import com.evrebex.ui.index.bean.CalendarYearMonth
import com.evrebex.ui.index.bean.ExpandableCalendarDay
import com.evrebex.ui.index.bean.ExpandableCalendarYearMonth
import com.evrebex.ui.index.model.OnOpenChangeListener
import com.evrebex.widget.recyclerview.ChildRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import java.util.Date

import org.greenrobot.eventbus.EventBus

class JYCalendarFragment : JYFragmentBase() {
    var rView: View? = null
    /**
     * Every month loaded so far, in response order; after each response every month's day list has
     * a size that is a multiple of four.
     */
    var calendarYearMonths: ArrayList<CalendarYearMonth> = ArrayList()
    var adapter: JYCalendarAllAdapter? = null
    var manager: GridLayoutManager? = null
    /**
     * Stays empty until arguments or putSid supply it; while empty, no request is sent.
     */
    var sid = ""
    /**
     * Chooses the request mode: false replaces all months starting from today, true appends the
     * month after the last loaded one.
     */
    var isLoading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must be created with arguments, as getInstance does, or this throws.
        sid = arguments!!.getString("sid").toString()
    }

    @SuppressLint("CutPasteId")
    override fun initView(): View {
        rView = LayoutInflater.from(context)
                .inflate(R.layout.f_calender, null)
        // A new view gets a new adapter with the next load.
        adapter = null
        val recyclerView = rView!!.findViewById<ChildRecyclerView>(R.id.recycler_view)
        // Forwards the recycler's focus change flag on EventBus as message code 90005 and logs the
        // top and bottom state.
        recyclerView.setOnChangeFocusListener { change ->
        ByL.e("设置这是1楼向下滑动-JYCalendarFragment--是否置顶：${getIsTop()}")
            ByL.e("设置这是1楼大于中间布局-JYCalendarFragment--底部：${getIsBottom()}")
            val message = Message()
            message.what = 90005
            message.obj = change
            EventBus.getDefault().post(message)
        }
        // Pull-to-refresh is turned off, so the load-more gesture is the only user-driven load.
        rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableRefresh(false)
        rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnLoadMoreListener {it: RefreshLayout? ->
            loadingMore()
        }
        return rView!!
    }

    override fun onStart() {
        super.onStart()
        // Each start reloads from scratch and drops months appended earlier.
        refresh()

    }

    override fun onDestroy() {
        super.onDestroy()
        // The next screen gets a fragment of its own.
        if (sf == this) sf = null
    }

    /**
     * Valid only after initView has inflated rView.
     */
    fun getIsTop(): Boolean {
        return rView!!.findViewById<ChildRecyclerView>(R.id.recycler_view).getIsTop()
    }

    fun getIsBottom(): Boolean {
        return rView!!.findViewById<ChildRecyclerView>(R.id.recycler_view).getIsBottom()
    }

    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place on every
     * response rather than replaced.
     */
    var expandable: ArrayList<MultiItemEntity> = ArrayList()

    @SuppressLint("SetTextI18n")
    private fun getCenterData() {
        if (TextUtils.isEmpty(sid)) {
            return
        }
        // The loading overlay is hidden again in onSucceedV2 or onFailedV2.
        rView!!.findViewById<RelativeLayout>(R.id.loadingview).visibility = View.VISIBLE
        val params: MutableMap<String, String> = HashMap()
        params["sid"] = sid

        if (!isLoading) {
            params["date"] = ByDateUtil.getStringByFormat(Date(), "yyyy-MM-dd")

        } else {
            if (calendarYearMonths.size > 0) {
                val dates = calendarYearMonths[calendarYearMonths.size - 1]
                // Expects a month label of the form year, "年", month, "月"; the first part is the
                // year and the second part still ends with "月".
                val strings = dates.month.split("年")
                val year = ByStrUtil.parseInt(strings[0])
                val monthOfYear = ByStrUtil.parseInt(strings[1].replace("月", ""))
                // Request the month after the last loaded one, rolling over into the next year after December
                params["date"] = "${if (monthOfYear != 12) year else year + 1}-${if (monthOfYear != 12) monthOfYear + 1 else 1}-1"
            }
            else{
                params["date"] = ByDateUtil.getStringByFormat(Date(), "yyyy-MM-dd")
            }
        }
        // The shared month label is always the current month, whatever date was requested.
        month = ByDateUtil.getStringByFormat(System.currentTimeMillis(), "yyyy年MM月")
        // The result comes back through onSucceedV2 or onFailedV2 under HttpTaskID.CLASSRILI.
        postUrl(HttpTaskID.CLASSRILI, UrlConfig.CLASSRILI, params, false, false, CalendaModel::class.java)
    }

    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        if (what == HttpTaskID.CLASSRILI) {
            rView!!.findViewById<RelativeLayout>(R.id.loadingview).visibility = View.GONE
            val model = modelClass as CalendaModel
            ByL.e("默认：$month")
            if (!isLoading) {
                // The response list becomes the backing list itself, so padding below changes the
                // model's data.
                this.calendarYearMonths = model.data as ArrayList<CalendarYearMonth>
                for (i in calendarYearMonths.indices) {
                    // Pads each month so its days fill rows of four; for example, 30 days gives 30
                    // % 4 = 2, so two blank days are added for 32 cells.
                    if (calendarYearMonths[i].days.size % 4 != 0) {
                        for (j in 0 until 4 - calendarYearMonths[i].days.size % 4) {
                            calendarYearMonths[i].days.add(CalendarDay("", "", "", arrayListOf("")))
                        }
                    }
                }
                expandable.clear()

                for (i in calendarYearMonths.indices) {
                    val month = calendarYearMonths[i].month
                    val lv1 = ExpandableCalendarYearMonth(month)
                    val childItemList = calendarYearMonths[i].days
                    val size = childItemList.size
                    for (k in 0 until size) {
                        val calendarDay = childItemList[k]
                        lv1.addSubItem(ExpandableCalendarDay(calendarDay.date, calendarDay.day, calendarDay.week, calendarDay.classname))
                    }
                    expandable.add(lv1)
                }
            } else {
                val data = model.data as ArrayList<CalendarYearMonth>?
                this.calendarYearMonths.addAll(data!!)
                for (i in calendarYearMonths.indices) {
                    if (calendarYearMonths[i].days.size % 4 != 0) {
                        for (j in 0 until 4 - calendarYearMonths[i].days.size % 4) {
                            calendarYearMonths[i].days.add(CalendarDay("", "", "", arrayListOf("")))
                        }
                    }
                }
                expandable.clear()

                for (i in calendarYearMonths.indices) {
                    val month = calendarYearMonths[i].month
                    val lv1 = ExpandableCalendarYearMonth(month)
                    val childItemList = calendarYearMonths[i].days
                    val size = childItemList.size
                    for (k in 0 until size) {
                        val calendarDay = childItemList[k]
                        lv1.addSubItem(ExpandableCalendarDay(calendarDay.date, calendarDay.day, calendarDay.week, calendarDay.classname))
                    }
                    expandable.add(lv1)
                }
            }
            // The adapter is created once per view. Later responses reuse it and re-expand the
            // group stored in zk.
            if (adapter == null) {
                adapter = JYCalendarAllAdapter(expandable, context!!)
                manager = GridLayoutManager(context, 4)
                // Items of TYPE_LEVEL_1 take one of the four columns, and every other item spans
                // the whole row.
                manager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return if (adapter!!.getItemViewType(position) == JYCalendarAllAdapter.TYPE_LEVEL_1) {
                            1
                        } else {
                            manager!!.spanCount
                        }
                    }
                }
                rView!!.findViewById<ChildRecyclerView>(R.id.recycler_view).adapter = adapter
                rView!!.findViewById<ChildRecyclerView>(R.id.recycler_view).layoutManager = manager

                if (expandable.size > 0) {
                    // On the first build, the first group is expanded and recorded in zk, then
                    // 90005 is posted with false.
                    adapter!!.expand(0, true)
                    JYCalendarAllAdapter.zk = (0)
                    val message = Message()
                    message.what = 90005
                    message.obj = (false)
                    EventBus.getDefault().post(message)
                }
                // The change callback posts 90005 with false, and the select callback posts the
                // picked date under BusConfig.SELECTDATE.
                adapter!!.setOnOpenChangeListener(object : OnOpenChangeListener {
                    override fun change() {
                        val message = Message()
                        message.what = 90005
                        message.obj = (false)
                        EventBus.getDefault().post(message)
                    }

                    override fun select(date: String) {
                        val message = Message()
                        message.what = BusConfig.SELECTDATE
                        message.obj = (date)
                        EventBus.getDefault().post(message)
                    }
                })
            } else {
                // The same list has been rebuilt, so a full notify is needed before re-expanding
                // the group index held in zk.
                adapter!!.notifyDataSetChanged()
                if (expandable.size > 0) {
                    adapter!!.expand(JYCalendarAllAdapter.zk, true)
                    val message = Message()
                    message.what = 90005
                    message.obj = (false)
                    EventBus.getDefault().post(message)
                }
            }
            // Ends the load-more spinner; onFailedV2 does the same, so the gesture never stays
            // stuck.
            rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
        }
    }

    /**
     * A failed request keeps the months already shown and only clears the loading state.
     */
    override fun onFailedV2(what: Int, modelClass: Any) {
        super.onFailedV2(what, modelClass)
        if (what == HttpTaskID.CLASSRILI) {
            rView!!.findViewById<RelativeLayout>(R.id.loadingview).visibility = View.GONE
            rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
        }
    }

    override fun refresh() {
        isLoading = false
        if (!TextUtils.isEmpty(sid)) {
            // Resetting zk makes the reused adapter expand the first group once the fresh data
            // arrives.
            JYCalendarAllAdapter.zk = (0)
            getCenterData()
        }
    }

    fun loadingMore() {
        isLoading = true
        if (!TextUtils.isEmpty(sid)) {
            getCenterData()
        }
    }

    fun putSid(psid: String) {
        // Only stores the value; it takes effect on the next refresh or loadingMore.
        sid = psid
    }

    companion object {
        /**
         * The single shared instance handed out by getInstance and cleared in onDestroy.
         */
        var sf: JYCalendarFragment? = null
        /**
         * Set once when the class loads and again by every getCenterData call.
         */
        var month = ByDateUtil.getStringByFormat(System.currentTimeMillis(), "yyyy年MM月")

        /**
         * Returns one shared fragment until it is destroyed. The sid is stored only when it is
         * first created, so later calls keep the first sid unless putSid is used.
         */
        fun getInstance(sid: String): JYCalendarFragment {
            if (sf == null) {
                sf = JYCalendarFragment()
                val bundle = Bundle()
                bundle.putString("sid", sid)
                sf!!.arguments = bundle
            }
            return sf!!
        }
    }
}

/*
 * Shows entry and exit records for one chosen month as a paged list with pull-to-refresh and
 * load-more. Setup reads theme resources, builds a year-month picker, attaches the list adapter
 * and starts an automatic refresh. The month filter (timene) and next page number (page) are
 * shared state: getRecords_2 reads both for each request, and onSucceedV2 uses page to decide
 * whether to replace or append. Picking a month stores a new filter and refreshes, and a refresh
 * resets page to 1 before requesting.
 */
package com.evrebex.ui.me.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.zenlenix.utils.ByImageLoaderUtils
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.evrebex.R
import com.evrebex.base.JYActivityBase
import com.evrebex.ui.me.adapter.JYInOutAdapter
import com.evrebex.ui.me.bean.InOutRecords
import com.evrebex.ui.me.bean.InOutRecordsModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import java.sql.SQLException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

class JYInOutRecordsActivity : JYActivityBase() {

    /**
     * Resource ids read from theme attributes in initDefault; null until then.
     */
    var iconIconArrowDownSmall: Int? = null
    /**
     * Must be assigned before initTimePicker runs, because the picker's centre text colour unwraps
     * it.
     */
    var mainColorCea665: Int? = null
    /**
     * Backing list handed to the adapter and changed in place, so notifyDataSetChanged shows the
     * new contents.
     */
    var records = ArrayList<InOutRecords>()
    var jyInOutAdapter: JYInOutAdapter? = null
    var pvTime: TimePickerView? = null
    /**
     * Month filter sent as the request's "date" value. It stays empty until initDefault sets it to
     * the current month.
     */
    var timene = ""
    /**
     * Page to request next. It advances only after a successful response, so a failed load-more
     * requests the same page again.
     */
    var page: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_inout)
        setCtenterTitle("")
        initDefault()
        setListener()
    }

    private fun setListener() {
        findViewById<RelativeLayout>(R.id.topview).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // pvTime is built by initTimePicker inside initDefault, which onCreate calls
                // before setListener.
                pvTime!!.show(true)
            }
        })
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getRecords_2()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes onSucceedV2 clear the old rows instead of appending to
                // them.
                page = 1
                getRecords_2()

            }

        })
    }

    private fun initDefault() {
        // Indices 0 to 2 below follow the order of this attribute array, and the second argument
        // is the fallback when the theme lacks that attribute.
        val typedArray = context!!.theme.obtainStyledAttributes(
                intArrayOf(
                        R.attr.icon_img_wuke,
                        R.attr.main_color_cea665,
                        R.attr.icon_icon_arrow_down_small
                )
        )
        val wukeres = typedArray.getResourceId(0, R.mipmap.img_wuke)
        mainColorCea665 = typedArray.getResourceId(1, R.color.c_CEA665)
        iconIconArrowDownSmall = typedArray.getResourceId(2, R.color.c_CEA665)
        typedArray.recycle()
        // Runs only after mainColorCea665 is set on the line above, since the picker reads it.
        initTimePicker()

        ByImageLoaderUtils.getInstance().displayIMG(wukeres,findViewById(R.id.nodate),context!!)
        val date = Calendar.getInstance().getTime()
        // One Date is formatted twice: with Chinese year and month labels for display, and with
        // the numeric pattern for the request.
        findViewById<TextView>(R.id.timetext).text = getmTime(date)
        timene = getTime(date)
        ByImageLoaderUtils.getInstance().displayIMG(iconIconArrowDownSmall!!,findViewById(R.id.iconarrow),context!!)
        jyInOutAdapter = JYInOutAdapter(R.layout.ad_inout,records,context!!)
        findViewById<RecyclerView>(R.id.orderRecyclerView).layoutManager = LinearLayoutManager(context!!)
        findViewById<RecyclerView>(R.id.orderRecyclerView).adapter = jyInOutAdapter
        // Triggers the refresh listener, which loads page 1 for the current month.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()
    }

    private fun initTimePicker() {//时间选择器

        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        // Calendar months are zero-based, so 0 is January. The picker range runs from there to the
        // current moment, so future months cannot be chosen.
        startDate.set(1950, 0, 1)

        pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            timene = getTime(date)
            findViewById<TextView>(R.id.timetext).text = getmTime(date)
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()
        })
                .setLayoutRes(R.layout.pickerview_custom_timevisiable, object : CustomListener {
                    override fun customLayout(v: View) {
                        val tvSubmit = v.findViewById<TextView>(R.id.tv_finish)
                        val ivCancel = v.findViewById<ImageView>(R.id.iv_cancel)
                        tvSubmit.setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                // returnData passes the current wheel selection to the select
                                // listener before the dialog closes. The cancel button below only
                                // dismisses, so the filter stays unchanged.
                                pvTime!!.returnData()
                                pvTime!!.dismiss()
                            }
                        })
                        ivCancel.setOnClickListener(object : View.OnClickListener{
                            override fun onClick(v: View?) {
                                pvTime!!.dismiss()
                            }
                        })
                    }
                })
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .setLabel("年", "月", "日", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentTextSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, selectedDate)
                .setContentTextSize(20)
                .setTextColorCenter(ContextCompat.getColor(context!!,mainColorCea665!!))
                .setOutSideColor(ContextCompat.getColor(context!!,R.color.c_56000000))
                .setOutSideCancelable(false)
                .build()
    }

    private fun getTime(date: Date): String {
        val format = SimpleDateFormat("yyyy-MM")
        return format.format(date)
    }
    private fun getmTime(date: Date): String {
        val format = SimpleDateFormat("yyyy年MM月")
        return format.format(date)
    }

    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        if (what == HttpTaskID.ENTRY_AND_EXIT_RECORDS) {
            // Both indicators are stopped because the same response can answer either a refresh or
            // a load-more.
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
            val model = modelClass as InOutRecordsModel
            // Only a first-page response replaces the list and decides the empty view. An empty
            // later page leaves the view as it was.
            if (page == 1) {
                records.clear()
                if (model.data.list.size > 0){
                    findViewById<RelativeLayout>(R.id.nodataview).visibility = View.GONE
                }else{
                    findViewById<RelativeLayout>(R.id.nodataview).visibility = View.VISIBLE
                }

            }
            records.addAll(model.data.list)
            jyInOutAdapter!!.notifyDataSetChanged()
            // The counter advances even when the page comes back empty, so the next load-more asks
            // for the page after it.
            page ++
        }

    }

    override fun onFailedV2(what: Int, modelClass: Any) {
        super.onFailedV2(what, modelClass)
        // page is left unchanged here, so pulling again repeats the same request.
        if (what == HttpTaskID.ENTRY_AND_EXIT_RECORDS) {
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
        }
    }


    fun getRecords_2() {//门禁
        val map: MutableMap<String, String> = HashMap()
        map["date"] = timene
        map["page"] = page.toString()
        // Page size is fixed at 20. The task id passed below is what onSucceedV2 and onFailedV2
        // compare against.
        map["page_size"] = "20"
        postUrl(
                HttpTaskID.ENTRY_AND_EXIT_RECORDS,
                UrlConfig.ENTRY_AND_EXIT_RECORDS,
                map,
                false,
                false,
                InOutRecordsModel::class.java
        )
    }

}

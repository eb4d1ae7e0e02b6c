/*
 * Shows the logged-in user's points balance and a paged list of either income or spending records,
 * with pull-to-refresh and load-more. initDefault loads the themed icons, checks the login, and
 * wires the refresh layout and the adapter's change callback to getIntegralList. The request and
 * onSucceedV2 share the page and type fields. The request sends them, and the response handler
 * either rebuilds or extends arrayListadapter, advances page and notifies the adapter. Both
 * success and failure stop the refresh and load-more indicators.
 */
package com.evrebex.ui.studycenter.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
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
import com.evrebex.ui.studycenter.adapter.JYIntegralAdapter
import com.evrebex.ui.studycenter.bean.Integral
import com.evrebex.ui.studycenter.bean.IntegralRecord
import com.evrebex.ui.studycenter.bean.IntegralRecordModel
import com.evrebex.ui.studycenter.model.OnChangeListener
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.sql.SQLException

/**
 * 积分
 */
class JYIntegralActivity : JYActivityBase() {
    var dataBase: DataBase<UserInfo, Int>? = null
    var jyIntegralAdapter: JYIntegralAdapter? = null
    var userInfo: UserInfo? = null
    /**
     * Next page to request. A refresh resets it to 1 and each successful response adds 1, so after
     * the first load it is 2 and load-more asks for page 2.
     */
    var page = 1
    var type = 1//1收入记录 2支出记录
    /**
     * Holds only the rows of the latest response, because it is cleared on every success.
     */
    var record = ArrayList<IntegralRecord>()
    /**
     * Same list instance the adapter is built with, so changing it and calling
     * notifyDataSetChanged updates the screen.
     */
    val arrayListadapter = ArrayList<Integral>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_integral)
        setRemoveTitle()
        initDefault()
        setListener()
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
        findViewById<RelativeLayout>(R.id.integrationRule).setOnClickListener {
            startActivity(Intent(context, JYIntegrationRuleActivity::class.java))
        }
    }

    private fun initDefault() {
        // Reads the icons from the current theme, falling back to the given mipmaps when the theme
        // does not set the attributes.
        val ta = context!!.theme.obtainStyledAttributes(
            intArrayOf(
                R.attr.icon_nav_back_white,
                R.attr.icon_nav_icon_tixing
            )
        )
        val icon_nav_back_white = ta.getResourceId(0, R.mipmap.nav_back_white)//默认值
        val icon_nav_icon_tixing = ta.getResourceId(1, R.mipmap.nav_icon_tixing)//默认值
        ta.recycle() // had better call recycle so that it can be reuse
        ByImageLoaderUtils.getInstance().displayIMG(
            icon_nav_back_white,
            findViewById(R.id.back),
            context!!
        )
        ByImageLoaderUtils.getInstance().displayIMG(
            icon_nav_icon_tixing,
            findViewById(R.id.rule),
            context!!
        )
        userInfo = getLoginUserInfo()
        // Returns before any listener or adapter is set up, so no request is sent;
        // getIntegralList's userInfo!! relies on this.
        if (userInfo == null) {
            reLogin()
            return
        }
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnRefreshListener {
            page = 1
            getIntegralList()
        }
        // Does not reset page, so it requests the value already advanced by the last success.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnLoadMoreListener {
            getIntegralList()
        }
        jyIntegralAdapter = JYIntegralAdapter(context!!, arrayListadapter)
        jyIntegralAdapter!!.setOnChangeListener(object : OnChangeListener {
            override fun onChange() {
                // Switches between 1 and 2, then autoRefresh fires the refresh listener, which
                // resets page to 1 and reloads the list for the new type.
                if (type == 1) {
                    type = 2
                } else {
                    type = 1
                }
                findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()
            }
        })
        findViewById<RecyclerView>(R.id.jifenlist).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.jifenlist).adapter = jyIntegralAdapter
        // Triggers the first load through the refresh listener above.
        findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()
    }

    fun getIntegralList() {
        val map = HashMap<String, String>()
        map["sid"] = userInfo!!.default_sid
        map["page"] = page.toString()
        map["type"] = type.toString()
        // Fixed page size of 20 rows.
        map["pagesize"] = "20"
        postUrl(
            HttpTaskID.USER_RECORD_LIST,
            UrlConfig.USER_RECORD_LIST,
            map,
            true,
            true,
            IntegralRecordModel::class.java
        )
    }

    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        when (what) {
            HttpTaskID.USER_RECORD_LIST -> {
                val integralRecordModel = modelClass as IntegralRecordModel
                record.clear()
                record.addAll(integralRecordModel.data.list)
                Observable.create(ObservableOnSubscribe<ArrayList<Integral>> {
                    // Page 1 replaces the whole list: a title row carrying the balance, then a
                    // blank placeholder if there are no records, else one row per record typed by
                    // the current type.
                    if (page == 1) {
                        arrayListadapter.clear()
                        arrayListadapter.add(Integral(Integral.TITLE, integralRecordModel.data.integral))
                        if (record.size == 0) {
                            arrayListadapter.add(Integral(Integral.BLANK))
                        } else {
                            record.forEach { itt ->
                                if (type == 1) {
                                    arrayListadapter.add(Integral(Integral.EARNING_RECORD, itt))
                                } else {
                                    arrayListadapter.add(Integral(Integral.EXPENDITURE_RECORD, itt))
                                }
                            }
                        }
                    } else {
                        // Later pages only append rows, so an empty later page adds nothing,
                        // though page still advances.
                        record.forEach { itt ->
                            if (type == 1) {
                                arrayListadapter.add(Integral(Integral.EARNING_RECORD, itt))
                            } else {
                                arrayListadapter.add(Integral(Integral.EXPENDITURE_RECORD, itt))
                            }
                        }
                    }
                    // Advanced only here, after the rows are added, so a failed request keeps the
                    // same page for a retry.
                    page++
                    it.onNext(arrayListadapter)
                    it.onComplete()
                })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Observer<ArrayList<Integral>> {
                        override fun onComplete() {

                        }

                        override fun onSubscribe(d: Disposable) {

                        }

                        override fun onNext(t: ArrayList<Integral>) {
                            // Both indicators are finished because either a refresh or a load-more
                            // may have started this request.
                            jyIntegralAdapter!!.notifyDataSetChanged()
                            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
                            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
                        }

                        override fun onError(e: Throwable) {
                            ByL.e("异常：" + e.message)
                            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
                            findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
                        }

                    })

            }
        }
    }

    /**
     * Leaves page and the list unchanged and only stops the indicators.
     */
    override fun onFailedV2(what: Int, modelClass: Any) {
        super.onFailedV2(what, modelClass)
        when (what) {
            HttpTaskID.USER_RECORD_LIST -> {
                findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
            }
        }
    }
}

/*
 * Shows a list fetched from the server for the type the fragment was created with, and reloads it
 * on pull-to-refresh or when a refresh message arrives on the event bus. getInstance stores the
 * type in the arguments, and onCreate copies it into source. initView inflates the layout,
 * registers for events and builds the adapter over listDate, then starts a refresh. Each refresh
 * goes through homeWorkNet to postUrl, and the reply comes back in onSucceedV2 or onFailedV2.
 * listDate is handed to the adapter by reference, so the adapter shows whatever is rebuilt into
 * it.
 */
package com.evrebex.ui.me.fragment

import android.os.Bundle
import android.os.Message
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
import com.evrebex.base.JYFragmentBase
import com.evrebex.global.BusConfig
import com.evrebex.ui.studycenter.adapter.JYHomeWorkAndMeAdapter
import com.evrebex.ui.studycenter.bean.DatumFile
import com.evrebex.ui.studycenter.bean.DatumFileModel
import com.evrebex.ui.studycenter.bean.HomeWorkAndMe
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.sql.SQLException
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JYCollectListFragment : JYFragmentBase() {

    var rView: View? = null


    /**
     * Set only in onCreate from the "type" argument; it is sent as the request's type and passed
     * to the adapter.
     */
    var source: Int = 0
    var adapter: JYHomeWorkAndMeAdapter? = null

    /**
     * The adapter keeps this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    var listDate = ArrayList<HomeWorkAndMe>()

    var isZiliao: String? = null

    companion object {
        fun getInstance(type: Int): JYCollectListFragment {
            val fragment = JYCollectListFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses !! on the arguments, so the fragment must be created through getInstance, or this
        // throws.
        source = arguments!!.getInt("type")
    }

    override fun initView(): View {
        rView = LayoutInflater.from(context).inflate(R.layout.f_homedate, null)

        // EventBus throws if an already registered subscriber registers again, so this check keeps
        // a repeated initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        initDefault()
        setListener()
        return rView!!
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView so that no events reach the fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    fun initDefault() {

        val typedArray = context!!.theme.obtainStyledAttributes(
            intArrayOf(
                R.attr.icon_img_wuke
            )
        )

        // Takes the no-data image from the current theme, and falls back to R.mipmap.img_wuke when
        // the theme does not set icon_img_wuke.
        val iconNodata = typedArray.getResourceId(0, R.mipmap.img_wuke)

        typedArray.recycle()




        // The request has no paging parameter and each reply replaces the whole list, so only
        // pull-to-refresh is enabled.
        rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableLoadMore(false)

        adapter = JYHomeWorkAndMeAdapter(
            context!!,
            listDate,
            source,
            false
        )

        rView!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        rView!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Starts a refresh; the listener set in setListener turns it into a request through
        // homeWorkNet.
        rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()
        ByImageLoaderUtils.getInstance().displayIMG(iconNodata, rView!!.findViewById(R.id.nodate), context!!)

    }

    fun setListener() {
        rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    homeWorkNet()
                }
            })


    }

    private fun homeWorkNet() {
        val param = HashMap<String, String>()
        // loginUserInfo must not be null here, or the !! throws. The type goes as text, so source
        // 2 is sent as "2".
        param["sid"] = loginUserInfo!!.default_sid
        param["type"] = "" + source
        // The reply is parsed into DatumFileModel and comes back through onSucceedV2 or onFailedV2
        // with this task id.
        postUrl(
            HttpTaskID.STUDENT_SHOUCANG_LIST,
            UrlConfig.STUDENT_SHOUCANG_LIST,
            param,
            true,
            true,
            DatumFileModel::class.java
        )
    }

    /**
     * Runs on the main thread, so the refresh layout can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: Message) {
        // Each of the three codes starts the same refresh. Any other what value is ignored.
        when (message.what) {
            BusConfig.REFRESH_WORK -> {
                rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()

            }
            BusConfig.REFRESH_ZL -> {
                rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()

            }
            BusConfig.REFRESH_EX -> {
                rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()

            }
        }
    }


    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        // The base class passes the results of every request here, so only this task id is
        // handled.
        if (what == HttpTaskID.STUDENT_SHOUCANG_LIST) {
            var workData = (modelClass as DatumFileModel).data

            // An empty reply shows the no-data view. The list is still rebuilt below, as a header
            // and bottom marker only.
            if (workData.list.size == 0) {
                rView!!.findViewById<RelativeLayout>(R.id.nodataview).visibility = View.VISIBLE
            } else {
                rView!!.findViewById<RelativeLayout>(R.id.nodataview).visibility = View.GONE
            }


            // Builds the list: header line, one item per file (last one flagged), bottom marker
            val observable = Observable.create(object : ObservableOnSubscribe<Int> {
                override fun subscribe(it: ObservableEmitter<Int>) {
                    listDate.clear()
                    listDate.add(HomeWorkAndMe(HomeWorkAndMe.line))
                    // For three files the list becomes line, workFile f1, workFile f2, workFile f3
                    // flagged true, NO_B, five entries in all. With no files it is just line and
                    // NO_B.
                    if (workData.list.size > 0) {
                        var i = 0
                        for (file: DatumFile in workData.list) {

                            // i counts the files already added, so only the file at index size - 1
                            // gets the true flag.
                            if (i < workData.list.size - 1) {
                                listDate.add(
                                    HomeWorkAndMe(
                                        HomeWorkAndMe.workFile,
                                        file
                                    )
                                )
                            } else {

                                listDate.add(
                                    HomeWorkAndMe(
                                        HomeWorkAndMe.workFile,
                                        file,
                                        true
                                    )
                                )
                            }
                            i += 1
                        }
                    }
                    listDate.add(HomeWorkAndMe(HomeWorkAndMe.NO_B))

                    it.onNext(1)
                    it.onComplete()
                }

            })

            // The list is rebuilt on the main thread, where the adapter reads it, then
            // notifyDataSetChanged and finishRefresh run.
            observable.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Int> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: Int) {


                        // Called only after listDate has been refilled, so the adapter redraws
                        // from the new contents.
                        adapter!!.notifyDataSetChanged()

                        // Stops the refresh indicator once the new list is shown.
                        rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()

                    }

                    override fun onError(e: Throwable) {
                        // The error message is only logged.
                        ByL.e("异常：" + e.message)
                    }

                    override fun onComplete() {

                    }
                })


        }
    }


    override fun onFailedV2(what: Int, modelClass: Any) {
        super.onFailedV2(what, modelClass)
        if (what == HttpTaskID.STUDENT_SHOUCANG_LIST) {
            // Stops the indicator and leaves listDate unchanged, so the previous items stay on
            // screen.
            rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
        }
    }
}

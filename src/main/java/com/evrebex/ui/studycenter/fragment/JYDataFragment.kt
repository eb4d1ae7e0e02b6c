/*
 * Shows a refreshable list of files for one class hour, loaded from one of two endpoints chosen by
 * the type argument. getInstance stores type, classhourid and isZiliao as fragment arguments,
 * which onCreate reads back. initView inflates the layout, registers with EventBus and starts the
 * first refresh. Each refresh posts classhourid and the user's default_sid, and both requests use
 * the ZILIAO_LIST task ID, so onSucceedV2 turns either response into header, file and footer rows
 * in listDate, which the adapter displays.
 */
package com.evrebex.ui.studycenter.fragment

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.evrebex.R
import com.evrebex.base.JYFragmentBase
import com.evrebex.global.BusConfig
import com.evrebex.ui.studycenter.adapter.JYHomeWorkAndMeAdapter
import com.evrebex.ui.studycenter.bean.DatumFileModel
import com.evrebex.ui.studycenter.bean.HomeWorkAndMe

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.sql.SQLException

import kotlinx.android.synthetic.main.f_homedate.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class JYDataFragment:JYFragmentBase() {
    var rView: View?=null
    /**
     * 0 selects the ZILIAO_LIST URL and adapter source 2; any other value selects EXTENSION_LIST
     * and source 3.
     */
    var type=0
    var classhourid:String?=null
    /**
     * Only compared with "1", and only when type is 0: "1" hides nodataview before loading,
     * anything else shows it.
     */
    var isZiliao:String?=null
    var adapter: JYHomeWorkAndMeAdapter? = null
    /**
     * Shared by reference with the adapter, so onSucceedV2 clears and refills it in place rather
     * than replacing it.
     */
    var listDate= arrayListOf<HomeWorkAndMe>()



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! throws if the fragment has no arguments; getInstance always sets them.
        type=arguments!!.getInt("type")
        classhourid=arguments!!.getString("classhourid")
        isZiliao=arguments!!.getString("isZiliao")
    }

    override fun initView(): View {
        rView=LayoutInflater.from(context).inflate(R.layout.f_homedate,null)
        // The guard matters because EventBus throws if the same subscriber registers twice;
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // initDefault asks for the first refresh, and setListener attaches the listener that
        // performs the actual load.
        initDefault()
        setListener()
        return rView!!
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    fun initDefault(){
        // Load-more is off because every load replaces the whole list.
        rView!!.smart_refresh_layout.setEnableLoadMore(false)
        val source=if(type==0){2}else{3}

        adapter = JYHomeWorkAndMeAdapter(context!!, listDate,source,true)
        rView!!.recycler_view.layoutManager = LinearLayoutManager(context)
        rView!!.recycler_view.adapter = adapter

        // Triggers the refresh listener, which makes the first request.
        rView!!.smart_refresh_layout.autoRefresh()

        val attrsArray = intArrayOf(
                R.attr.icon_img_wuke
        )
        // Resolves the themed icon; if the theme does not define icon_img_wuke, R.mipmap.img_wuke
        // is used, and the TypedArray must be recycled after reading.
        val typedArray = context!!.theme.obtainStyledAttributes(attrsArray)
        val resId = typedArray.getResourceId(0, R.mipmap.img_wuke)
        typedArray.recycle()
        ByImageLoaderUtils.getInstance().displayIMG(resId, rView!!.nodate,context!!)
    }
    fun setListener(){
        rView!!.smart_refresh_layout.setOnRefreshListener { it ->
            if(type==0){
                if(isZiliao=="1"){
                    // This is provisional: onSucceedV2 sets nodataview again from the size of the
                    // returned list.
                    rView!!.nodataview.visibility= View.GONE
                }else{
                    rView!!.nodataview.visibility= View.VISIBLE
                }
              homeWorkNet()
            }else{
               extensionNet()
            }
        }

    }
    /**
     * 加载课堂作业
     */
    private fun homeWorkNet(){
        val params= hashMapOf<String,String>()

        // classhourid!! throws if the argument was missing.
        params["classhourid"] = classhourid!!

        val userInfo = getLoginUserInfo()
        // userInfo!! throws when no user is logged in.
        params["sid"] = userInfo!!.default_sid

        // The response comes back through onSucceedV2 or onFailedV2 with what set to ZILIAO_LIST.
        postUrl(HttpTaskID.ZILIAO_LIST, UrlConfig.ZILIAO_LIST,params,true,true,DatumFileModel::class.java)
    }

    /**
     * Both messages refresh this fragment whatever its type; any other what value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: Message) {
        when (message.what) {
            BusConfig.REFRESH_ZL -> rView!!.smart_refresh_layout.autoRefresh()
            BusConfig.REFRESH_EX -> rView!!.smart_refresh_layout.autoRefresh()

        }
    }

    /**
     * 加载拓展资料
     */
    private fun extensionNet(){
        val params= hashMapOf<String,String>()

        params["classhourid"] = classhourid!!

        val userInfo = getLoginUserInfo()
        params["sid"] = userInfo!!.default_sid

        // Only the URL differs from homeWorkNet; sharing the task ID means both responses are
        // handled by the same branch in onSucceedV2.
        postUrl(HttpTaskID.ZILIAO_LIST, UrlConfig.EXTENSION_LIST,params,true,true,DatumFileModel::class.java)
    }

    @Throws(SQLException::class)
    override fun onSucceedV2(what:Int, modelClass:Any) {
        super.onSucceedV2(what, modelClass)
        when(what){
            HttpTaskID.ZILIAO_LIST->{
                // The cast throws ClassCastException if the model is not a DatumFileModel.
                val workdata=(modelClass as DatumFileModel).data
                // An empty list shows nodataview; the footer row is still added below.
                if(workdata.list.size==0){
                    rView!!.nodataview.visibility= View.VISIBLE
                }else{
                    rView!!.nodataview.visibility= View.GONE
                }
                // Rebuilds listDate on the main thread, where the adapter reads it, then updates
                // the UI. Rows are a line header, one workFile row per file (the last one flagged
                // true), then a NO_B footer. For example, 3 files give 5 rows and 0 files give 2.
                Observable.create(ObservableOnSubscribe<Int> {
                    listDate.clear()
                    listDate.add(HomeWorkAndMe(HomeWorkAndMe.line))
                    if(workdata.list.size>0){
                        for((i,datumfile) in workdata.list.withIndex()){
                            if(i<workdata.list.size-1){
                                listDate.add(HomeWorkAndMe(HomeWorkAndMe.workFile,datumfile))
                            }else{
                                listDate.add(HomeWorkAndMe(HomeWorkAndMe.workFile,datumfile,true))
                            }
                        }
                    }
                    listDate.add(HomeWorkAndMe(HomeWorkAndMe.NO_B))

                    // A single emission triggers the adapter update in onNext.
                    it.onNext(1)
                    it.onComplete()

                }).subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Observer<Int> {
                            override fun onError(e: Throwable) {
                                // Errors are only logged here, while finishRefresh is called from
                                // onNext.
                                ByL.e("异常：" + e.message)
                            }

                            override fun onSubscribe(d: Disposable) {

                            }


                            override fun onNext(integer: Int) {
                                // A full notify is used because every row was rebuilt.
                                adapter!!.notifyDataSetChanged()
                                rView!!.smart_refresh_layout.finishRefresh()
                            }


                            override fun onComplete() {

                            }
                        })


            }
        }

    }

    override fun onFailedV2(what: Int, modelClass: Any) {
        super.onFailedV2(what, modelClass)
        when(what){
            HttpTaskID.ZILIAO_LIST->{
                // On failure only the refresh indicator stops; listDate and nodataview keep their
                // previous state.
                rView!!.smart_refresh_layout.finishRefresh()
            }
        }
    }

    companion object {
        /**
         * The values are stored in arguments, which the framework keeps when it recreates the
         * fragment, and onCreate reads them back.
         */
        fun getInstance(type: Int,classhourid:String,isZiliao: String): JYDataFragment{
            var fragment= JYDataFragment()
            var bundle= Bundle()
            bundle.putInt("type",type)
            bundle.putString("classhourid",classhourid)
            bundle.putString("isZiliao",isZiliao)
            fragment.arguments=bundle
            return fragment
        }

    }

}

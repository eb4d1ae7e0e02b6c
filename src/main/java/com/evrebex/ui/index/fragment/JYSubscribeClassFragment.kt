/*
 * Shows the logged-in user's class growth records as a paged, pull-to-refresh list that can be
 * filtered by institution and by subject. initView inflates the layout, registers for EventBus,
 * builds the two filter popups and the list in initDefault, then wires the listeners in
 * setListener. Every refresh resets page to 1 and posts three requests. Their responses come back
 * through onSucceedV2 or onFailedV2, keyed by HttpTaskID, and fill the popups or the shared
 * growlist. Picking a filter, or receiving an EventBus message, triggers another refresh.
 */
package com.evrebex.ui.index.fragment

import android.os.Message
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.zenlenix.utils.ByAppUtil
import co.zenlenix.utils.ByBigDecimalUtil
import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.evrebex.R
import com.evrebex.base.JYFragmentBase
import com.evrebex.global.BusConfig
import com.evrebex.ui.growup.adapter.JYGrowUpAdapter
import com.evrebex.ui.growup.bean.GrowEultil
import com.evrebex.ui.growup.bean.GrowingUpModel
import com.evrebex.ui.growup.bean.InstitutionAndKeMu
import com.evrebex.ui.growup.bean.InstitutionAndKeMuModel
import com.evrebex.ui.growup.model.OnSelectListener
import com.evrebex.ui.growup.window.JYInstitutionAndKeMuWindow
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import java.sql.SQLException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订阅的班级成长记录
 */
class JYSubscribeClassFragment : JYFragmentBase() {

    /**
     * 箭头高亮图片的id
     */
    var iconGrowNavJiaoSel: Int? = null


    /**
     * 箭头默认图片的id
     */
    var growNavJiaoNor: Int? = null

    /**
     * Root of the inflated layout; every view lookup in this class goes through it, so it is null
     * until initView runs.
     */
    var rView: View? = null

    /**
     * An empty ID means no filter. It matches the "all" entry that onSucceedV2 inserts at the top
     * of each popup list, and getGrowUpList sends it as-is.
     */
    var jigouID = ""
    var jigouName = "全部机构"
    var kemuID = ""
    var kemuName = "全部科目"

    /**
     * growlist is the same list instance that is handed to the adapter, so onSucceedV2 edits it in
     * place and then notifies the adapter; assigning a new list here would leave the adapter
     * showing the old one.
     */
    var jyGrowUpAdapter: JYGrowUpAdapter? = null
    var growlist: ArrayList<GrowEultil> = ArrayList()
    /**
     * Page to request next. A refresh resets it to 1, and each successful list response increments
     * it, so after a 20-item first page it becomes 2.
     */
    var page = 1
    var pagesize = 20


    /**
     * The order matters: initDefault creates jigouWindow and kemuMuWindow, which setListener then
     * dereferences with !!. The isRegistered check avoids registering twice, which EventBus
     * rejects, if the view is created again.
     */
    override fun initView(): View {
        rView = LayoutInflater.from(context).inflate(R.layout.f_subscribeclass, null)

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        initDefault()

        setListener()

        return rView!!

    }

    /**
     * 设置监听器
     */
    private fun setListener() {

        //筛选机构点击
        rView!!.findViewById<RelativeLayout>(R.id.jigouView).setOnClickListener(object :
            View.OnClickListener {
            // The institution popup is shown anchored to the tapped filter bar.
            override fun onClick(p0: View) {
                jigouWindow!!.setShowBottom(p0)
            }
        })

        //筛选科目点击
        rView!!.findViewById<RelativeLayout>(R.id.kemuView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(p0: View) {
                kemuMuWindow!!.setShowBottom(p0)
            }
        })

        //刷新
        rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)
            .setOnRefreshListener(object : OnRefreshListener {
                // Each refresh restarts paging and reloads both filter lists together with the
                // first page of records.
                override fun onRefresh(p0: RefreshLayout) {
                    page = 1
                    //获取机构列表
                    getInsitution()
                    //获取科目列表
                    getKeMu()
                    //成长记录列表
                    getGrowUpList()
                }
            })

        //机构筛选
        jigouWindow!!.adapter.setOnSelectListener(object : OnSelectListener {
            // The subject list is requested through getKeMu, which reads the ID from jigouWindow
            // rather than from jigouID. The subject filter is then reset to "all", because a
            // subject chosen under the previous institution may not apply.
            override fun onSelect(id: String, name: String) {
                rView!!.findViewById<TextView>(R.id.jifou).text = name
                getKeMu()
                jigouID = id
                jigouName = name

                // An empty ID is the inserted "全部机构" entry, so the bar goes back to its default
                // colour and arrow.
                if (TextUtils.isEmpty(id)) {
                    jigouNor()
                } else {
                    jigouSelect()
                }

                kemuID = ""
                kemuName = "全部科目"
                rView!!.findViewById<TextView>(R.id.kemu).text = kemuName
                kemuNor()

                if (jigouWindow!!.isShowing) {
                    jigouWindow!!.dismiss()
                }

                // autoRefresh runs the refresh listener above, which resets page to 1 and reloads
                // with the new filter values.
                rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()
            }
        })

        //科目筛选
        kemuMuWindow!!.adapter.setOnSelectListener(object : OnSelectListener {
            // Selecting a subject keeps the institution filter and reloads the records. An empty
            // ID is the "全部科目" entry and restores the default styling.
            override fun onSelect(id: String, name: String) {
                rView!!.findViewById<TextView>(R.id.kemu).text = name
                getKeMu()
                kemuID = id
                kemuName = name

                if (TextUtils.isEmpty(id)) {
                    kemuNor()
                } else {
                    kemuSelect()
                }

                if (kemuMuWindow!!.isShowing) {
                    kemuMuWindow!!.dismiss()
                }

                rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()
            }
        })

    }


    /**
     * 机构选中
     */
    fun jigouSelect() {
        // The four styling methods dereference the icon IDs with !!, so they work only after
        // initDefault has read them from the theme.
        rView!!.findViewById<TextView>(R.id.jifou).setTextColor(
            ContextCompat.getColor(
                context!!, R.color.c_CEA665
            )
        )

        ByImageLoaderUtils.getInstance().displayIMG(
            iconGrowNavJiaoSel!!, rView!!.findViewById<ImageView>(R.id.jifou_arror), context!!
        )

    }

    /**
     * 机构默认
     */
    fun jigouNor() {
        rView!!.findViewById<TextView>(R.id.jifou).setTextColor(
            ContextCompat.getColor(
                context!!, R.color.c_8D8F99
            )
        )

        ByImageLoaderUtils.getInstance().displayIMG(
            growNavJiaoNor!!,
            rView!!.findViewById<ImageView>(R.id.jifou_arror),
            context!!
        )
    }

    /**
     * 科目选中
     */
    fun kemuSelect() {
        rView!!.findViewById<TextView>(R.id.kemu).setTextColor(
            ContextCompat.getColor(
                context!!, R.color.c_CEA665
            )
        )

        ByImageLoaderUtils.getInstance().displayIMG(
            iconGrowNavJiaoSel!!, rView!!.findViewById<ImageView>(R.id.kemu_arror), context!!
        )
    }

    /**
     * 科目默认
     */
    fun kemuNor() {
        rView!!.findViewById<TextView>(R.id.kemu).setTextColor(
            ContextCompat.getColor(
                context!!, R.color.c_8D8F99
            )
        )

        ByImageLoaderUtils.getInstance().displayIMG(
            growNavJiaoNor!!,
            rView!!.findViewById<ImageView>(R.id.kemu_arror),
            context!!
        )
    }

    private fun initDefault() {

        // Sizes the status bar spacer to the real status bar height so the content starts below
        // it.
        val statuBarLp = rView!!.findViewById<RelativeLayout>(R.id.statubar).layoutParams
        statuBarLp.height = getStatusBarHeight()
        rView!!.findViewById<RelativeLayout>(R.id.statubar).layoutParams = statuBarLp


        val attrs = intArrayOf(
            R.attr.icon_grow_nav_jiao_sel,
            R.attr.icon_grow_nav_jiao_nor,
            R.attr.icon_img_wukeneirong
        )
        // getResourceId returns the given mipmap default when the current theme does not define
        // the attribute. The array is recycled once the three IDs have been read.
        val typedArray = context!!.theme.obtainStyledAttributes(attrs)
        iconGrowNavJiaoSel = typedArray.getResourceId(0, R.mipmap.grow_nav_jiao_sel)
        growNavJiaoNor = typedArray.getResourceId(1, R.mipmap.grow_nav_jiao_nor)
        val iconNodata = typedArray.getResourceId(2, R.mipmap.img_wukeneirong)
        typedArray.recycle()

        ByImageLoaderUtils.getInstance().displayIMG(
            iconNodata, rView!!.findViewById<ImageView>(R.id.nodate), context!!
        )

        ByImageLoaderUtils.getInstance().displayIMG(
            R.mipmap.icon_miao, rView!!.findViewById<ImageView>(R.id.miao), context!!
        )

        ByImageLoaderUtils.getInstance().displayIMG(
            R.mipmap.sign_czda, rView!!.findViewById<ImageView>(R.id.chengzhangdangan), context!!
        )

        // Separate popup instances, so the institution and subject lists and their selections do
        // not share state.
        jigouWindow = JYInstitutionAndKeMuWindow(context)
        kemuMuWindow = JYInstitutionAndKeMuWindow(context)

        jigouNor()
        kemuNor()
        rView!!.findViewById<TextView>(R.id.jifou).text = jigouName
        rView!!.findViewById<TextView>(R.id.kemu).text = kemuName

        val metric = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(metric)
        val width = metric.widthPixels  // 屏幕宽度（像素）
        // The record image width comes from the screen width in pixels minus 91dp converted to
        // pixels, passed through ByBigDecimalUtil.sub and then div by 3. toInt below truncates the
        // result before it goes to the adapter.
        val imgw = ByBigDecimalUtil.div(
            ByBigDecimalUtil.sub(
                width.toDouble(),
                ByAppUtil.dip2px(activity!!, 91f)
            ), 3
        )
        ByL.e("图片的宽度：" + imgw)

        jyGrowUpAdapter = JYGrowUpAdapter(growlist, context!!, imgw.toInt())
        rView!!.findViewById<RecyclerView>(R.id.growrecord).layoutManager =
            LinearLayoutManager(context)
        rView!!.findViewById<RecyclerView>(R.id.growrecord).adapter = jyGrowUpAdapter

        // Starts the first load through the refresh listener, so data is fetched when the view is
        // created.
        rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()


    }

    /**
     * 成长记录列表
     */
    private fun getGrowUpList() {
        val param = HashMap<String, String>()
        val loginUserInfo = getLoginUserInfo()
        // sid is sent only when login info exists; otherwise the request goes out without it.
        if (loginUserInfo != null) {
            param["sid"] = loginUserInfo.default_sid
        }
        // Empty iid or subject_id means "all", taken from the fields that the popup selections
        // update.
        param["iid"] = jigouID
        param["subject_id"] = kemuID
        param["page"] = page.toString()
        param["pagesize"] = pagesize.toString()

        postUrl(
            HttpTaskID.GROWING_UP_LIST,
            UrlConfig.GROWING_UP_LIST,
            param,
            false,
            false,
            GrowingUpModel::class.java
        )
    }


    /**
     * 获取机构列表
     */
    private fun getInsitution() {
        val param = HashMap<String, String>()
        postUrl(
            HttpTaskID.GET_INSTITUTION_LIST,
            UrlConfig.GET_INSTITUTION_LIST,
            param,
            false,
            false,
            InstitutionAndKeMuModel::class.java
        )
    }

    /**
     * 科目列表
     */
    private fun getKeMu() {
        val param = HashMap<String, String>()
        // Subjects are scoped to the institution that jigouWindow reports as selected.
        param["iid"] = jigouWindow!!.getId()
        postUrl(
            HttpTaskID.GET_KEMU_LIST,
            UrlConfig.GET_KEMU_LIST,
            param,
            false,
            false,
            InstitutionAndKeMuModel::class.java
        )
    }

    companion object {
        /**
         * Creates a new fragment each time it is called; no instance is cached.
         */
        fun getInstance(): JYSubscribeClassFragment {
            return JYSubscribeClassFragment()
        }
    }

    /**
     * Both popups are created in initDefault and stay null until it runs.
     */
    var jigouWindow: JYInstitutionAndKeMuWindow? = null
    var kemuMuWindow: JYInstitutionAndKeMuWindow? = null

    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)

        if (what == HttpTaskID.GET_INSTITUTION_LIST) {
            //机构
            val ins = modelClass as InstitutionAndKeMuModel
            // The entry with an empty ID is placed first so the popup always offers "全部机构".
            // Selecting it clears the institution filter.
            ins.data.list.add(0, InstitutionAndKeMu("", "全部机构"))
            jigouWindow!!.setData(ins.data.list)
        } else if (what == HttpTaskID.GET_KEMU_LIST) {
            //科目
            val kemu = modelClass as InstitutionAndKeMuModel
            kemu.data.list.add(0, InstitutionAndKeMu("", "全部科目"))
            kemuMuWindow!!.setData(kemu.data.list)
        } else if (what == HttpTaskID.GROWING_UP_LIST) {
            //成长记录列表
            rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
            // Both the load-more and the refresh indicators are stopped, whichever one started the
            // request.
            rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()

            val bean = modelClass as GrowingUpModel
            ByL.e("成长记录数量：" + growlist.size)
            // Page 1 replaces the list, and later pages append to it.
            if (page == 1) {
                growlist!!.clear()
            }
            for (itemValue in bean!!.data.list) {
                // Records with more than one file use the multi-image row type. Records with zero
                // or one file use the single-image type.
                if (itemValue.file_url.size > 1) {
                    growlist!!.add(GrowEultil(GrowEultil.MUCH_IMG, itemValue))
                } else {
                    growlist!!.add(GrowEultil(GrowEultil.SINGLE_IMG, itemValue))
                }
            }
            // The empty view appears only when a first page comes back with nothing. An empty
            // later page keeps the existing rows visible.
            if (page == 1 && growlist!!.size == 0) {
                rView!!.findViewById<RelativeLayout>(R.id.nodataview).visibility = View.VISIBLE
            } else {
                rView!!.findViewById<RelativeLayout>(R.id.nodataview).visibility = View.GONE
            }
            page++
            jyGrowUpAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Only list failures need handling, to stop the spinners. page is not incremented, so the next
     * request asks for the same page again.
     */
    override fun onFailedV2(what: Int, modelClass: Any) {
        super.onFailedV2(what, modelClass)

        if (what == HttpTaskID.GET_INSTITUTION_LIST) {
            //机构
        } else if (what == HttpTaskID.GET_KEMU_LIST) {
            //科目
        } else if (what == HttpTaskID.GROWING_UP_LIST) {
            //成长记录列表

            try {
                // Any exception from stopping the indicators is caught and ignored.
                rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishLoadMore()
                rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
            } catch (e: Exception) {
            }
            ByL.e("成长记录数量2：" + growlist.size)
        }
    }

    /**
     * eventBus消息监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: Message) {
        // Runs on the main thread. Both message types cause the same full reload from page 1.
        when (message.what) {
            BusConfig.MEREFARESH -> {
                rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()
            }
            BusConfig.TOGROWUP -> {
                rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView, so the bus drops its reference to this
        // fragment.
        EventBus.getDefault().unregister(this)
    }
}

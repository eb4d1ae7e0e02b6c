/*
 * Shows the class sessions for one sid and date in a RecyclerView and routes row actions from the
 * adapter to navigation, leave requests and dialogs. The date and sid come from the fragment
 * arguments, and refresh or putSid can change them later. onStart calls getCenterData, which posts
 * a STUDY_CENTER request. onSucceedV2 then rebuilds the adapter from the StudyCenterModel. A
 * successful STUDENT_LEAVE response loops back through refresh, so the list reloads for the same
 * date. Every network and dialog path dereferences rView or the themed icon ids with !!, so
 * initView must have run first.
 */
package com.evrebex.ui.index.fragment

import android.content.Intent
import android.content.res.TypedArray
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import co.zenlenix.utils.ByDialog
import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.evrebex.R
import com.evrebex.base.JYFragmentBase
import com.evrebex.ui.index.adapter.JYStudyCenterAdapter
import com.evrebex.ui.index.bean.StudyCenterModel
import com.evrebex.ui.index.model.OnCallBackListener
import com.evrebex.ui.studycenter.activity.JYHomeWorkAndDataActivity
import com.evrebex.ui.studycenter.bean.DataClassHourListModel
import com.evrebex.ui.studycenter.bean.Pingjia
import com.evrebex.ui.studycenter.window.HomeWorkWindow
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper

import kotlinx.android.synthetic.main.f_classlist.view.*
import kotlinx.android.synthetic.main.w_pingjia.view.close
import kotlinx.android.synthetic.main.w_pingjia.view.shoudong
import kotlinx.android.synthetic.main.w_pingjia.view.zzshoudong
import kotlinx.android.synthetic.main.w_pingjia.view.hzshoudong
import kotlinx.android.synthetic.main.w_make_up_missed_lessons.view.leavereson
import kotlinx.android.synthetic.main.w_make_up_missed_lessons.view.leavetime
import kotlinx.android.synthetic.main.w_make_up_missed_lessons.view.make_class_name
import kotlinx.android.synthetic.main.w_make_up_missed_lessons.view.jy_make_class_at
import kotlinx.android.synthetic.main.w_make_up_missed_lessons.view.jy_make_class_key

import org.greenrobot.eventbus.EventBus

import java.sql.SQLException
import java.util.HashMap

/**
 * 课程列表 Fragment
 */
class JYClassListFragment : JYFragmentBase() {
    var homeWorkWindow: HomeWorkWindow? = null
    /**
     * Sent as the "date" request parameter. refresh replaces it before reloading.
     */
    var date = ""
    /**
     * Sent as the "sid" parameter. When it is empty, getCenterData and homeWorkNet both return
     * without doing anything.
     */
    var sid = ""
    var isShowLoading = false
    /**
     * Root layout inflated in initView. It is null until then, and every access except getIsTop
     * uses !! on it.
     */
    var rView: View? = null
    /**
     * Themed drawable id for the empty-list image. It is resolved in initView and forced with !!
     * in onSucceedV2.
     */
    var iconImgWuke: Int? = null
    /**
     * Themed close-icon id, used only by makeUpMissedLessonsDialog.
     */
    var sheetIconGuanbi: Int? = null

    companion object {
        /**
         * Puts date and sid in the arguments Bundle so that onCreate can read them back, including
         * when the system re-creates the fragment.
         */
        fun getInstance(date: String, sid: String): JYClassListFragment {
            val tabFra = JYClassListFragment()
            val args = Bundle()
            args.putString("date", date)
            args.putString("sid", sid)
            ByL.e("生命周期--------ch------getInstance")
            tabFra.arguments = args
            return tabFra
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The string template turns a missing key into the text "null", not an empty string. A
        // missing sid would therefore pass the isEmpty checks.
        this.date = "${arguments!!.getString("date")}"
        this.sid = "${arguments!!.getString("sid")}"
    }

    override fun initView(): View {
        rView = LayoutInflater.from(context).inflate(R.layout.f_classlist, null)
        ByL.e("生命周期--------ch------initView" + date)
        // Reads the two theme attributes in order: index 0 is icon_img_wuke and index 1 is
        // icon_sheet_icon_guanbi2. If the theme does not define one, getResourceId falls back to
        // the matching mipmap default.
        var ta: TypedArray = context!!.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_img_wuke,
                R.attr.icon_sheet_icon_guanbi2))
        iconImgWuke = ta.getResourceId(0, R.mipmap.img_wuke)
        sheetIconGuanbi = ta.getResourceId(1, R.mipmap.sheet_icon_guanbi)
        // A TypedArray must be recycled after use. The ids have already been copied into fields.
        ta.recycle()
        // Forwards every focus change of the list through EventBus as a Message with what 90005
        // and the listener argument as obj. Subscribers must match on that what value.
        rView!!.recycler_view.setOnChangeFocusListener {
            // 焦点变化通知
            val msg = Message()
            msg.what = 90005
            msg.obj = it
            EventBus.getDefault().post(msg)
        }
        return rView!!
    }

    override fun onStart() {
        super.onStart()
        ByL.e("生命周期--------ch------onStart" + date)
        // Data reloads every time the fragment starts, not only the first time.
        getCenterData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        ByL.e("生命周期--------ch------onCreateView" + date)
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        ByL.e("生命周期--------ch------onDestroy" + date)
    }

    //当前是否已经置顶
    fun getIsTop(): Boolean {
        try {
            // The catch returns false when rView is still null, for example before initView.
            return rView!!.recycler_view.isTop
        } catch (e: Exception) {
            return false
        }
    }

    //获取课堂
    private fun getCenterData() {
        // With no sid, no request is sent and the loading view keeps whatever visibility it had.
        if (TextUtils.isEmpty(sid)) {
            return
        }
        try {
            // Stays visible until onSucceedV2 handles the STUDY_CENTER response and hides it.
            rView!!.loadingview.visibility = View.VISIBLE
            val mMap: HashMap<String, String> = HashMap()
            mMap["sid"] = sid
            mMap["date"] = date
            // The response arrives in onSucceedV2 under the same task id, typed as
            // StudyCenterModel. Any exception here, such as rView being null, is swallowed and no
            // request is sent.
            postUrl(HttpTaskID.STUDY_CENTER, UrlConfig.STUDY_CENTER, mMap, false, false, StudyCenterModel::class.java)
        } catch (e: Exception) {
        }

    }

    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        // Dispatches on the task id. Responses with any other id are handled only by the base
        // class.
        if (what == HttpTaskID.STUDY_CENTER) {
            rView!!.loadingview.visibility = View.GONE
            val model = modelClass as StudyCenterModel
            // The empty-state image is set on every response. Only nodataview's visibility depends
            // on the list size.
            ByImageLoaderUtils.getInstance().displayIMG(iconImgWuke!!, rView!!.nodate, context!!)
            if (model.data.list.size > 0) {
                rView!!.nodataview.visibility = View.GONE
            } else {
                rView!!.nodataview.visibility = View.VISIBLE
            }

            // Each response installs a new layout manager and adapter, so a reload replaces the
            // list rather than appending to it.
            rView!!.recycler_view.layoutManager = LinearLayoutManager(context)
            // Bridges the adapter's row actions to this fragment's methods.
            val onAdapterCallBackListener = object : OnCallBackListener {
                override fun work(id: String, fid: String, status: String, isZuoye: String, isZiliao: String, type: String) {
                    homeWorkNet(id, fid, status, isZuoye, isZiliao, type)
                }

                override fun select(id: String, reason: String) {
                    leave(id, reason)
                }

                override fun makeup(make_class_name: String, make_class_at: String, make_class_key: String, leave_reason: String, leave_at: String) {
                    // The arguments are reordered here: the two leave fields come first to match
                    // the dialog's parameter order.
                    makeUpMissedLessonsDialog(leave_reason, leave_at, make_class_name, make_class_at, make_class_key)
                }
            }

            val headAdapter = JYStudyCenterAdapter(context!!, model.data.list, onAdapterCallBackListener)
            // The wrapper adds the ad_footernull view as the footer below the rows.
            var mLoadMoreWrapper = LoadMoreWrapper(headAdapter)
            mLoadMoreWrapper.setLoadMoreView(LayoutInflater.from(context).inflate(R.layout.ad_footernull, null))
            rView!!.recycler_view.adapter = mLoadMoreWrapper
        } else if (what == HttpTaskID.STUDENT_LEAVE) {
            // Reloads the current date after a leave succeeds, so the rows show the updated state.
            refresh(date)
        }
    }

    /**
     * The date is stored even when sid is empty, so a later onStart or refresh uses the new date.
     */
    open fun refresh(ndate: String) {
        date = ndate
        if (!TextUtils.isEmpty(sid)) {
            getCenterData()
        }
    }

    //请假
    private fun leave(id: String, reson: String) {
        // Posts the row id and the chosen reason. The STUDENT_LEAVE branch in onSucceedV2 only
        // reacts to the task id and ignores the body.
        var mMap: HashMap<String, String> = HashMap()
        mMap["id"] = id
        mMap["leave_reason"] = reson
        postUrl(HttpTaskID.STUDENT_LEAVE, UrlConfig.STUDENT_LEAVE, mMap, true, true, DataClassHourListModel::class.java)
    }

    private fun homeWorkNet(id: String, fid: String, status: String, isZuoye: String, isZiliao: String, type: String) {

        // Without a sid the detail activity is not opened.
        if (TextUtils.isEmpty(sid)) {
            return
        }
        var intent: Intent = Intent(context!!, JYHomeWorkAndDataActivity::class.java)
        intent.putExtra("sid", sid)
        intent.putExtra("classhourid", id)
        intent.putExtra("fid", fid)
        intent.putExtra("status", status)
        intent.putExtra("isZuoye", isZuoye)
        intent.putExtra("isZiliao", isZiliao)
        // Type "1" opens tab index 0. Any other value, for example "2" or "", opens index 1.
        if (type == "1") {
            intent.putExtra("index", 0)
        } else {
            intent.putExtra("index", 1)
        }

        startActivity(intent)

    }

    /**
     * Only stores the value. Nothing is fetched until refresh or the next onStart.
     */
    open fun putSid(psid: String) {
        this.sid = psid
    }

    //查看课堂评语
    fun pingjaiDialog(pingjia: Pingjia) {
        // Builds a fresh layout and dialog on each call. The close button dismisses only this
        // dialog instance.
        var view = LayoutInflater.from(context).inflate(R.layout.w_pingjia, null)
        var dialog = ByDialog(context, R.style.PgDialog, view)
        ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.sheeticonguanbi_s, view.close, context!!)
        view.close.setOnClickListener {
            if (dialog!!.isShowing) {
                dialog.dismiss()
            }
        }

        // Fills one row of star ImageViews. A child whose index is below the score shows
        // start_select, the rest show start_normal. For example, a score of "3" marks children 0
        // to 2. An empty score leaves all stars normal. A non-numeric score makes parseInt throw,
        // and every child must be an ImageView.
        for (i in 0 until view.shoudong.childCount) {

            if (!TextUtils.isEmpty(pingjia.hands_practice_score)) {
                var hands_practice_score = Integer.parseInt(pingjia.hands_practice_score);
                if (i < hands_practice_score) {
                    (view.shoudong.getChildAt(i) as ImageView).let { ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.start_select, it, context!!) }
                } else {
                    (view.shoudong.getChildAt(i) as ImageView).let { ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.start_normal, it, context!!) }
                }
            } else {
                (view.shoudong.getChildAt(i) as ImageView).let { ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.start_normal, it, context!!) }
            }

        }
        // Same star rule as above, using self_exploration_score on the zzshoudong row.
        for (i in 0 until view.zzshoudong.childCount) {

            if (!TextUtils.isEmpty(pingjia.self_exploration_score)) {
                var self_exploration_score = Integer.parseInt(pingjia.self_exploration_score);
                if (i < self_exploration_score) {
                    (view.zzshoudong.getChildAt(i) as ImageView).let { ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.start_select, it, context!!) }
                } else {
                    (view.zzshoudong.getChildAt(i) as ImageView).let { ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.start_normal, it, context!!) }
                }
            } else {
                (view.zzshoudong.getChildAt(i) as ImageView).let { ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.start_normal, it, context!!) }
            }

        }

        // Same star rule, using cooperation_score on the hzshoudong row.
        for (i in 0 until view.hzshoudong.childCount) {

            if (!TextUtils.isEmpty(pingjia.cooperation_score)) {
                var cooperation_score = Integer.parseInt(pingjia.cooperation_score);
                if (i < cooperation_score) {
                    (view.hzshoudong.getChildAt(i) as ImageView).let { ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.start_select, it, context!!) }
                } else {
                    (view.hzshoudong.getChildAt(i) as ImageView).let { ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.start_normal, it, context!!) }
                }
            } else {
                (view.hzshoudong.getChildAt(i) as ImageView).let { ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.start_normal, it, context!!) }
            }

        }
        (view.findViewById(R.id.pingyuinfo) as TextView).setText(pingjia.introduce)
        // Shown only after all three rows and the comment text are filled.
        dialog.show()
    }

    /**
     * Every empty field is shown as "无" so that no label is left blank.
     */
    fun makeUpMissedLessonsDialog(leavereson: String, leavetime: String, make_class_name: String, jy_make_class_at: String, jy_make_class_key: String) {

        var view = LayoutInflater.from(context).inflate(R.layout.w_make_up_missed_lessons, null)
        var dialog = ByDialog(context, R.style.PgDialog, view)
        // view.close is resolved by id, so w_make_up_missed_lessons must contain a view with the
        // id close. sheetIconGuanbi!! requires that initView has run.
        ByImageLoaderUtils.getInstance().displayIMG(sheetIconGuanbi!!, view.close, context!!)
        view.close.setOnClickListener {
            if (dialog!!.isShowing) {
                dialog.dismiss()
            }
        }
        // An empty leave reason becomes "无". The same rule applies to the four fields below.
        view.leavereson.text = if (TextUtils.isEmpty(leavereson)) "无" else leavereson
        view.leavetime.text = if (TextUtils.isEmpty(leavetime)) "无" else leavetime
        view.make_class_name.text = if (TextUtils.isEmpty(make_class_name)) "无" else make_class_name
        view.jy_make_class_at.text = if (TextUtils.isEmpty(jy_make_class_at)) "无" else jy_make_class_at
        view.jy_make_class_key.text = if (TextUtils.isEmpty(jy_make_class_key)) "无" else jy_make_class_key

        dialog.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ByL.e("生命周期--------ch------onDestroyView" + date)
    }
}

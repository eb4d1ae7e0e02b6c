/*
 * Builds the "me" screen for a parent account. It inflates the layout, registers on the EventBus,
 * applies theme icons and sends a FAMILY_INFO request right away. Server replies come back through
 * onSucceedV2 or onFailedV2, keyed by an HttpTaskID. The FAMILY_INFO reply fills medata, liststu
 * and intentjifen, which the click handlers read later. Choosing another student runs
 * setStudentDefault; its reply stores the sid in the first local UserInfo row, posts a home
 * refresh and reloads the family info.
 */
package com.evrebex.ui.index.fragment

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import co.zenlenix.utils.ByDialog
import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL
import co.zenlenix.utils.ByStrUtil
import co.zenlenix.utils.ByToastUtil
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evrebex.R
import com.evrebex.base.JYFragmentBase
import com.evrebex.bean.BaseModel
import com.evrebex.db.DataBase
import com.evrebex.db.bean.UserInfo
import com.evrebex.global.BusConfig
import com.evrebex.ui.index.bean.StudentInfo
import com.evrebex.ui.me.activity.JYCollectActivity
import com.evrebex.ui.me.activity.JYDisclaimerActivity
import com.evrebex.ui.me.activity.JYInOutRecordsActivity
import com.evrebex.ui.me.activity.JYOrderActivity
import com.evrebex.ui.me.activity.JYPEditActivity
import com.evrebex.ui.me.activity.JYPatriarchActivity
import com.evrebex.ui.me.activity.JYSettingActivity
import com.evrebex.ui.me.activity.JYStudentEditActivity
import com.evrebex.ui.me.bean.Me
import com.evrebex.ui.me.bean.MeModel
import com.evrebex.ui.me.bean.StudentBinding
import com.evrebex.ui.me.bean.StudentSelect
import com.evrebex.ui.me.model.OnSelectStudentListenr
import com.evrebex.ui.me.window.ChangeStudentWindow
import com.evrebex.ui.studycenter.activity.JYIntegralActivity
import com.evrebex.ui.subscribeclass.window.ShareWindow
import com.evrebex.widget.imgview.NiceImageView
import com.evrebex.widget.lables.LabelsView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.sql.SQLException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * me
 */
class JYMeFragment : JYFragmentBase() {
    /**
     * Returns a new fragment on each call; no instance is cached.
     */
    companion object {
        fun getInstance() = JYMeFragment()
    }

    /**
     * Local UserInfo table, opened in initDefault. Only the first row that queryAll returns is
     * ever read or updated here.
     */
    var dataBase: DataBase<UserInfo, Int>? = null
    /**
     * Root of the inflated layout. Every view lookup goes through it with !!, so any lookup before
     * initView has run throws.
     */
    var rView: View? = null
    /**
     * Serialized as a whole into the sinfo parameter by bulidingStudent.
     */
    private var studentSelect = ArrayList<StudentSelect>()
    private var students = ArrayList<StudentBinding>()
    /**
     * Students from the last FAMILY_INFO reply whose is_default is not "1". It is cleared and
     * refilled on each reply and handed to ChangeStudentWindow.
     */
    var liststu = ArrayList<StudentInfo>()
    /**
     * Saved by setStudentDefault, because the DEFAULT_STUDENT reply is only a BaseModel. The
     * success branch needs this sid to store and the matching name (setName) for its toast.
     */
    var setsid = ""
    var setName = ""
    /**
     * Set from the default student's is_agree when the student card is tapped: 1 opens the edit
     * screen, any other value opens the disclaimer. showStatementDialog also toggles this same
     * field with its checkbox.
     */
    var type = 0
    /**
     * Family data from the last successful FAMILY_INFO reply. It stays null until then, which is
     * why the service icon handler checks it first.
     */
    var medata: Me? = null
    /**
     * Integral of the default student as text, passed as the "jifen" extra. It stays "0" until a
     * reply with a default student arrives.
     */
    var intentjifen = "0"
    /**
     * The isRegistered guard stops a second register call, which EventBus rejects with an
     * exception. initDefault ends by sending the first FAMILY_INFO request, and setListener binds
     * the static click handlers afterwards.
     */
    override fun initView(): View {
        rView = LayoutInflater.from(context).inflate(R.layout.f_me, null)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initDefault()
        setListener()
        return rView!!
    }

    private fun setListener() {
        // Pull-to-refresh resends FAMILY_INFO. Both onSucceedV2 and onFailedV2 call finishRefresh
        // for that task id, so a failed request does not leave the indicator spinning.
        rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setOnRefreshListener {
            getMeCenter()
        }
        rView!!.findViewById<RelativeLayout>(R.id.settingview).setOnClickListener {
            startActivity(Intent(context, JYSettingActivity::class.java))
        }
        // Only pull-down refresh is used; the screen has no paging.
        rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).setEnableLoadMore(false)

        // Does nothing until medata has loaded. After that it shows a confirm dialog with
        // kefu_mobile and passes callPhone as the confirm action, so the call starts only after
        // the user confirms.
        rView!!.findViewById<ImageView>(R.id.sevice).setOnClickListener {
            if (medata != null)
                affirmDialog("拨打电话", "电话：${medata!!.kefu_mobile}", "拨打", View.OnClickListener { callPhone(medata!!.kefu_mobile) })
        }
        rView!!.findViewById<TextView>(R.id.defaultstudent).setOnClickListener {
            val intent = Intent(context, JYPatriarchActivity::class.java)
            startActivity(intent)
        }
        rView!!.findViewById<RelativeLayout>(R.id.classView).setOnClickListener {
            startActivity(Intent(context, JYOrderActivity::class.java))
        }
        rView!!.findViewById<RelativeLayout>(R.id.inoutview).setOnClickListener {
            startActivity(Intent(context, JYInOutRecordsActivity::class.java))
        }
        //分享界面
        rView!!.findViewById<RelativeLayout>(R.id.shareView).setOnClickListener {
            // The share window gets fixed title and description texts, the UrlConfig.SHARE_STUDY
            // link, the host activity and the tapped view.
            ShareWindow(context, "测试孩子的天赋能力？快来试试吧~", "已经有1000+人参与~离天才只差一个测试啦", UrlConfig.SHARE_STUDY, activity).setShowBottom(it)
        }
        rView!!.findViewById<RelativeLayout>(R.id.mecollect).setOnClickListener {
            context!!.startActivity(Intent(context, JYCollectActivity::class.java))
        }
        // Passes whatever intentjifen held after the last FAMILY_INFO reply.
        rView!!.findViewById<Button>(R.id.task).setOnClickListener { startActivity(Intent(context, JYIntegralActivity::class.java).putExtra("jifen", intentjifen)) }
    }

    /**
     * ACTION_CALL places the call without showing the dialer and needs the CALL_PHONE permission,
     * so it is asked for first. A refusal only shows a toast.
     */
    fun callPhone(phoneNum: String) {
        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:$phoneNum")
        rxPermissions!!.request(Manifest.permission.CALL_PHONE).subscribe { granted ->
            if (granted) startActivity(intent) else ByToastUtil.showShort(context, "请授权拨打电话权限，该权限用于拨打客服电话。")
        }
    }

    private fun initDefault() {
        // Resolves the current theme's icon attributes. Each index given to getResourceId below
        // matches the attribute's position in this array, and the second argument is used when the
        // theme does not define it. Example: index 0 is icon_kefu, which falls back to
        // R.mipmap.kefu.
        val array = context!!.theme.obtainStyledAttributes(
                intArrayOf(
                        R.attr.icon_kefu
                        , R.attr.icon_icon_right_arrow
                        , R.attr.icon_xuexi_icon_star
                        , R.attr.icon_lefterbar_icon_bangding
                        , R.attr.icon_lefterbar_icon_yigouke
                        , R.attr.icon_lefterbar_icon_churu
                        , R.attr.icon_lefterbar_icon_tuijian
                        , R.attr.icon_lefterbar_icon_shezhi

                )
        )
        val kefu = array.getResourceId(0, R.mipmap.kefu)
        val icon_icon_right_arrow = array.getResourceId(1, R.mipmap.icon_right_arrow)
        val star = array.getResourceId(2, R.mipmap.xuexi_icon_star)
        val lefterbar_icon_bangding = array.getResourceId(3, R.mipmap.lefterbar_icon_bangding)
        val lefterbar_icon_yigouke = array.getResourceId(4, R.mipmap.lefterbar_icon_yigouke)
        val lefterbar_icon_churu = array.getResourceId(5, R.mipmap.lefterbar_icon_churu)
        val lefterbar_icon_tuijian = array.getResourceId(6, R.mipmap.lefterbar_icon_tuijian)
        val lefterbar_icon_shezhi = array.getResourceId(7, R.mipmap.lefterbar_icon_shezhi)
        // Every read happens before recycle; the TypedArray must not be touched after it.
        array.recycle()
        // The statubar placeholder is set to the status bar height so the content below it starts
        // under the system bar.
        val layout = rView!!.findViewById<RelativeLayout>(R.id.statubar).layoutParams
        layout.height = getStatusBarHeight()
        rView!!.findViewById<RelativeLayout>(R.id.statubar).layoutParams = layout
        // Created here, and getTask and onSucceedV2 dereference it with !!. Both therefore rely on
        // initDefault having run first.
        dataBase = DataBase(context, UserInfo::class.java)
        ByImageLoaderUtils.getInstance().displayIMG(kefu, rView!!.findViewById(R.id.sevice), context!!)
        ByImageLoaderUtils.getInstance().displayIMG(icon_icon_right_arrow, rView!!.findViewById(R.id.righticon), context!!)
        // qiehuan and bangding have no theme attribute, so they are loaded from fixed resources.
        ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.qiehuan, rView!!.findViewById(R.id.changeStudent), context!!)
        ByImageLoaderUtils.getInstance().displayIMG(star, rView!!.findViewById(R.id.jifen), context!!)
        ByImageLoaderUtils.getInstance().displayIMG(icon_icon_right_arrow, rView!!.findViewById(R.id.class_icon), context!!)
        ByImageLoaderUtils.getInstance().displayIMG(icon_icon_right_arrow, rView!!.findViewById(R.id.inout_icon), context!!)
        ByImageLoaderUtils.getInstance().displayIMG(icon_icon_right_arrow, rView!!.findViewById(R.id.share_icon), context!!)
        ByImageLoaderUtils.getInstance().displayIMG(icon_icon_right_arrow, rView!!.findViewById(R.id.setting_icon), context!!)
        ByImageLoaderUtils.getInstance().displayIMG(icon_icon_right_arrow, rView!!.findViewById(R.id.buiding_icon), context!!)
        ByImageLoaderUtils.getInstance().displayIMG(icon_icon_right_arrow, rView!!.findViewById(R.id.collect_icon), context!!)
        ByImageLoaderUtils.getInstance().displayIMG(lefterbar_icon_bangding, rView!!.findViewById(R.id.collect), context!!)
        ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.bangding, rView!!.findViewById(R.id.buiding), context!!)
        ByImageLoaderUtils.getInstance().displayIMG(lefterbar_icon_yigouke, rView!!.findViewById(R.id.classed), context!!)
        ByImageLoaderUtils.getInstance().displayIMG(lefterbar_icon_churu, rView!!.findViewById(R.id.inout), context!!)
        ByImageLoaderUtils.getInstance().displayIMG(lefterbar_icon_tuijian, rView!!.findViewById(R.id.share), context!!)
        ByImageLoaderUtils.getInstance().displayIMG(lefterbar_icon_shezhi, rView!!.findViewById(R.id.setting), context!!)
        getMeCenter()
    }

    //提交修改孩子信息的提交到孩子名下
    fun bulidingStudent() {
        // The reply goes to the UPDATE_STUDENT_FAMILY branch. That branch shows a toast and calls
        // autoRefresh, which starts a refresh whose listener resends FAMILY_INFO.
        val map = HashMap<String, String>()
        map["sinfo"] = gson!!.toJson(studentSelect)
        postUrl(HttpTaskID.UPDATE_STUDENT_FAMILY, UrlConfig.UPDATE_STUDENT_FAMILY, map, true, true, BaseModel::class.java)
    }

    @Throws(SQLException::class)
    fun getTask(tid: String) {
        // Sends a request only when at least one local UserInfo row exists; with an empty table
        // nothing happens. The sid comes from default_sid of the first row, which the FAMILY_INFO
        // branch keeps in step with the server.
        val task = dataBase!!.queryAll()
        if (task.size > 0) {
            val info = task[0]
            val map = HashMap<String, String>()
            map["sid"] = info!!.default_sid
            map["tid"] = tid
            postUrl(HttpTaskID.GET_INTEGRAL, UrlConfig.GET_INTEGRAL, map, true, true, BaseModel::class.java)
        }
    }

    private fun getMeCenter() {
        val map = HashMap<String, String>()
        // The map is empty, so the request carries no extra parameters.
        postUrl(HttpTaskID.FAMILY_INFO, UrlConfig.FAMILY_INFO, map, true, true, MeModel::class.java)
    }

    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        if (what == HttpTaskID.FAMILY_INFO) {
            modelClass as MeModel
            medata = modelClass.data
            // Bound here rather than in setListener because the edit screen needs medata. Each
            // reply binds a new listener that replaces the old one.
            rView!!.findViewById<RelativeLayout>(R.id.pupdateview).setOnClickListener {
                startActivity(Intent(context, JYPEditActivity::class.java).putExtra("family", medata!!))
            }
            // The purchased-class row shows only when is_payclass is exactly "1"; any other value,
            // including empty, hides it with GONE.
            if (medata!!.is_payclass == "1") {
                rView!!.findViewById<RelativeLayout>(R.id.classView).visibility = View.VISIBLE
            } else {
                rView!!.findViewById<RelativeLayout>(R.id.classView).visibility = View.GONE
            }
            rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
            // Rebuilt from scratch so students do not pile up across refreshes. Example: students
            // A (default), B and C give liststu = [B, C].
            liststu.clear()
            for(s in modelClass.data.studentinfo){
                if(s.is_default!="1")
                    liststu.add(s)
            }
            rView!!.findViewById<ImageView>(R.id.changeStudent).visibility = View.GONE
            rView!!.findViewById<ImageView>(R.id.changeStudent).setOnClickListener { ChangeStudentWindow(context, liststu, object : OnSelectStudentListenr {
                override fun select(sid: String, name: String) {
                    setStudentDefault(sid, name)
                }
            }).showAsDropDown(it) }
            if (modelClass.data.studentinfo.size > 0) {
                rView!!.findViewById<RelativeLayout>(R.id.studentview).visibility = View.VISIBLE
                // If several students have is_default "1", each one overwrites the header views
                // and defaultStu ends up as the last. If none has it, the card stays visible but
                // tapping it returns at once.
                var defaultStu: StudentInfo? = null
                for (info in modelClass.data.studentinfo) {
                    if (info.is_default == "1") {
                        defaultStu = info
                        ByL.e("默认学生JSON---------------->" + gson!!.toJson(defaultStu))
                        val options = RequestOptions()
                        options.placeholder(R.mipmap.student_head)
                        options.error(R.mipmap.student_head)
                        Glide.with(context!!).load(info.avatar).apply(options).into(rView!!.findViewById<NiceImageView>(R.id.header))
                        rView!!.findViewById<TextView>(R.id.defaultstudent).text = info.name + "的家长"
                        ByStrUtil.setText(rView!!.findViewById(R.id.studentName), info.name)
                        // sex "1" shows the boy icon and "2" the girl icon. Any other value uses
                        // INVISIBLE, which hides the icon but keeps its layout space.
                        if (info.sex == "1") {
                            ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.student_boy, rView!!.findViewById(R.id.sex), context!!)
                            rView!!.findViewById<ImageView>(R.id.sex).visibility = View.VISIBLE
                        } else if (info.sex == "2") {
                            ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.student_girl, rView!!.findViewById(R.id.sex), context!!)
                            rView!!.findViewById<ImageView>(R.id.sex).visibility = View.VISIBLE
                        } else {
                            rView!!.findViewById<ImageView>(R.id.sex).visibility = View.INVISIBLE
                        }
                        ByStrUtil.setText(rView!!.findViewById(R.id.dengji), info.level)
                        ByStrUtil.setText(rView!!.findViewById(R.id.jf), info.integral)
                        intentjifen = info.integral
                        rView!!.findViewById<LabelsView>(R.id.labels).setLabels(info.tag)
                    }
                }
                rView!!.findViewById<RelativeLayout>(R.id.studentview).setOnClickListener {
                    if (defaultStu == null) return@setOnClickListener
                    // Read at tap time from the captured defaultStu, so it reflects the reply that
                    // bound this listener.
                    type = ByStrUtil.parseInt(defaultStu.is_agree)
                    if (type != 1) {
                        startActivity(Intent(context, JYDisclaimerActivity::class.java).putExtra("student", defaultStu))
                    } else {
                        startActivity(Intent(context, JYStudentEditActivity::class.java).putExtra("student", defaultStu))
                    }
                }
            } else {
                rView!!.findViewById<RelativeLayout>(R.id.studentview).visibility = View.GONE
                // With no students, the header line shows the family name instead of "<student>'s
                // parent".
                rView!!.findViewById<TextView>(R.id.defaultstudent).text = "${modelClass.data.familyname}"
            }
            // is_payclass "1" shows the student name row and the in/out row and hides
            // nopalyclassView. Any other value reverses all three.
            if (modelClass.data.is_payclass == "1") {
                rView!!.findViewById<RelativeLayout>(R.id.studentnameview).visibility = View.VISIBLE
                rView!!.findViewById<RelativeLayout>(R.id.nopalyclassView).visibility = View.GONE
                rView!!.findViewById<RelativeLayout>(R.id.inoutview).visibility = View.VISIBLE
            } else {
                rView!!.findViewById<RelativeLayout>(R.id.studentnameview).visibility = View.GONE
                rView!!.findViewById<RelativeLayout>(R.id.nopalyclassView).visibility = View.VISIBLE
                rView!!.findViewById<RelativeLayout>(R.id.inoutview).visibility = View.GONE
            }
            // The parent avatar uses student_head both as placeholder and when loading fails.
            val options = RequestOptions()
            options.placeholder(R.mipmap.student_head)
            options.error(R.mipmap.student_head)
            Glide.with(context!!).load(modelClass.data.avatar).apply(options).into(rView!!.findViewById<NiceImageView>(R.id.phead))
            if (modelClass.data.sex == "1") {
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_pnan, rView!!.findViewById(R.id.psex), context!!)
                rView!!.findViewById<ImageView>(R.id.psex).visibility = View.VISIBLE
            } else if (modelClass.data.sex == "2") {
                ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_pnv, rView!!.findViewById(R.id.psex), context!!)
                rView!!.findViewById<ImageView>(R.id.psex).visibility = View.VISIBLE
            } else {
                rView!!.findViewById<ImageView>(R.id.psex).visibility = View.INVISIBLE
            }
            ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.icon_pedit, rView!!.findViewById(R.id.editicon), context!!)
            rView!!.findViewById<TextView>(R.id.pname).text = modelClass.data.familyname
            // Copies is_payclass and default_sid from the reply into the first local row, so
            // getTask later sends the server's current default sid. An empty table is left
            // untouched.
            val task = dataBase!!.queryAll()
            if (task.size > 0) {
                val info = task[0]
                info.setIs_payclass(modelClass.data.is_payclass)
                info.default_sid = modelClass.data.default_sid
                dataBase!!.update(info)
            }
            val message = Message()
            // After every successful family load, posts a Message with what 90011. This fragment
            // receives its own posts as well, but onMessageEvent only acts on MEREFARESH.
            message.what = 90011
            EventBus.getDefault().post(message)
        } else if (what == HttpTaskID.DEFAULT_STUDENT) {
            // Stores the sid remembered by setStudentDefault, because the reply itself carries no
            // sid.
            val task = dataBase!!.queryAll()
            if (task.size > 0) {
                val info = task[0]
                info.default_sid = setsid
                dataBase!!.update(info)
            }
            showToastSuccess("已选" + setName)
            val message = Message()
            // Tells other subscribers to refresh for the new default student, then reloads this
            // screen so the header shows that student.
            message.what = BusConfig.HOMEREFARESH
            EventBus.getDefault().post(message)
            getMeCenter()
        } else if (what == HttpTaskID.UPDATE_STUDENT_FAMILY) {
            showToastSuccess("绑定学生成功")
            rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()
        } else if (what == HttpTaskID.GET_INTEGRAL) {
            showToastSuccess("领取成功")
            rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoRefresh()
        }
    }

    /**
     * Only FAMILY_INFO failures need handling here: the refresh indicator is stopped. Other
     * failures are left to the base class.
     */
    override fun onFailedV2(what: Int, modelClass: Any) {
        super.onFailedV2(what, modelClass)
        if (what == HttpTaskID.FAMILY_INFO) {
            rView!!.findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).finishRefresh()
        }
    }

    /**
     * Called from the ChangeStudentWindow select callback. The reply is handled in the
     * DEFAULT_STUDENT branch of onSucceedV2.
     */
    internal fun setStudentDefault(sid: String, name: String) {
        setsid = sid
        setName = name
        val map = HashMap<String, String>()
        map["sid"] = sid
        postUrl(HttpTaskID.DEFAULT_STUDENT, UrlConfig.DEFAULT_STUDENT, map, true, true, BaseModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in initView, so the bus stops delivering to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN delivery runs the handler on the UI thread whatever thread posted the message. Only
     * MEREFARESH triggers a reload; every other Message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: Message) {
        if (message.what == BusConfig.MEREFARESH) {
            getMeCenter()
        }
    }

    /**
     * Both buttons dismiss the dialog, and the isShowing check avoids dismissing twice. Only the
     * confirm button then calls onAffirm, after the dialog is gone, with the tapped button as the
     * view.
     */
    fun affirmDialog(title: String, info: String, affirm: String, onAffirm: View.OnClickListener) {
        val view = LayoutInflater.from(context).inflate(R.layout.w_affirm, null)
        var dialog = ByDialog(context, R.style.PgDialog, view)
        view.findViewById<Button>(R.id.closea).setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        view.findViewById<Button>(R.id.submita).setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            onAffirm.onClick(it)
        }
        view.findViewById<Button>(R.id.submita).text = affirm
        view.findViewById<TextView>(R.id.titlea).text = title
        view.findViewById<TextView>(R.id.infoa).text = info
        dialog.show()
    }

    /**
     * When type is already 1, the dialog is never shown and onAffirm runs at once with the
     * inflated view. Otherwise the checkbox starts with the unchecked icon, and the confirm button
     * calls onAffirm only if the check row has set type to 1; if not, it shows a long toast.
     */
    fun showStatementDialog(studentname: String, onAffirm: View.OnClickListener) {
        val infl = LayoutInflater.from(context)
                .inflate(R.layout.w_statment, null)

        if (type == 1) {
            onAffirm.onClick(infl)
            return
        }

        infl.findViewById<TextView>(R.id.infoa).text = "为了您孩子健康以及各辅导老师 针对应急状况及时处理，请您准 确填写" + studentname + "的健康信息"
        var lcDialog = ByDialog(context, R.style.PgDialog, infl)

        infl.findViewById<Button>(R.id.submita).setOnClickListener {
            if (lcDialog.isShowing) {
                lcDialog.dismiss()
            }
            if (type == 1) {
                onAffirm.onClick(it)
            } else {
                ByToastUtil.showLong(context, "请勾选免责声明")
            }
        }
        ByImageLoaderUtils.getInstance().displayIMG(
                R.mipmap.icon_gou_nor
                , infl.findViewById(R.id.checkbox)
                , context!!)
        // Toggles the shared type field and swaps the icon to match. From 0 a tap gives 1; from
        // any other value it gives 0.
        infl.findViewById<RelativeLayout>(R.id.check).setOnClickListener {
            if (type == 0) {
                type = 1
                ByImageLoaderUtils.getInstance().displayIMG(
                        R.mipmap.icon_gou_sel
                        , infl.findViewById(R.id.checkbox)
                        , context!!)
            } else {
                type = 0
                ByImageLoaderUtils.getInstance().displayIMG(
                        R.mipmap.icon_gou_nor
                        , infl.findViewById(R.id.checkbox)
                        , context!!)
            }



        }

        lcDialog.show()
    }

}

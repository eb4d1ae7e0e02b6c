/*
 * Runs a settings screen that binds students to the signed-in account, switches a notification
 * setting, shows the version label, and handles logout. Binding is one request chain: the phone
 * window asks for a code (USER_CODE), then looks up students by phone and code
 * (GET_STUDENT_BY_MOBILE). The selection dialog then saves the choice (UPDATE_STUDENT_FAMILY), and
 * the stored user record is re-fetched (GET_STUDENT_INFO). Every reply returns through
 * onSucceedV2, keyed by task id. The fields students, studentSelect, phoneNum, isOpen and isUpdate
 * carry state between these asynchronous steps.
 */
package com.evrebex.ui.me.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.zenlenix.utils.ByActivityPageManager
import co.zenlenix.utils.ByAppUtil
import co.zenlenix.utils.ByDialog
import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.evrebex.JYApp
import com.evrebex.R
import com.evrebex.base.JYActivityBase
import com.evrebex.bean.BaseModel
import com.evrebex.db.DataBase
import com.evrebex.db.bean.UserInfo
import com.evrebex.global.BusConfig
import com.evrebex.ui.index.JYIndexActivity
import com.evrebex.ui.me.adapter.JYStudentSelectAdapter
import com.evrebex.ui.me.bean.NotifyModel
import com.evrebex.ui.me.bean.StudentBinding
import com.evrebex.ui.me.bean.StudentBindingModel
import com.evrebex.ui.me.bean.StudentSelect
import com.evrebex.ui.me.model.OnSelectStudentListenr
import com.evrebex.ui.me.model.OnUpdatePhoneListenr
import com.evrebex.ui.me.window.JYCheckPhoneWindow
import com.evrebex.ui.subscribeclass.activity.JYSubscribeClassActivity
import com.evrebex.ui.user.bean.UserInfoModel
import com.nineoldandroids.animation.AnimatorSet
import com.nineoldandroids.animation.ObjectAnimator

import org.greenrobot.eventbus.EventBus

class JYSettingActivity : JYActivityBase() {

    /**
     * Local store for UserInfo, created in initDefault; the GET_STUDENT_INFO reply replaces its
     * "user" data.
     */
    var dataBase: DataBase<UserInfo, Int>? = null
    /**
     * Set only after a successful student binding; onBackPressed reads it to decide whether to
     * refresh or reopen the index screen.
     */
    var isUpdate: Boolean = false
    /**
     * Phone number from the last lookup, kept so changeDialog can show which number the students
     * were found under.
     */
    var phoneNum: String = ""
    var jyCheckPhoneWindow: JYCheckPhoneWindow? = null

    var iconXuanzhong: Drawable? = null

    var iconGuanbi: Drawable? = null

    /**
     * Students to send in bulidingStudent: rebuilt as id and is_bang pairs from the entries of
     * students whose is_bang is "1".
     */
    private var studentSelect = ArrayList<StudentSelect>()

    /**
     * Students returned by the last phone lookup; the same list object is handed to the selection
     * adapter, so it is cleared and refilled in place rather than replaced.
     */
    private var students = ArrayList<StudentBinding>()

    /**
     * True means the switch knob sits at offset 0 (setting off) and the next tap turns it on;
     * false means the knob is shifted 19dp (setting on).
     */
    var isOpen = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_setting)
        setCtenterTitle("")
        initDefault()
        setListener()
    }

    private fun initDefault() {
        dataBase = DataBase(context, UserInfo::class.java)
        // The indexes 0, 1 and 2 read below follow the order of the attributes in this array.
        val array = context!!.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_xuanzhong, R.attr.icon_icon_guanbi, R.attr.icon_lefterbar_icon_arrow))
        iconXuanzhong = array.getDrawable(0)
        iconGuanbi = array.getDrawable(1)
        val bg = array.getDrawable(2)
        array.recycle()
        // The arrow drawable is shared by two icons; the !! fails fast if the current theme does
        // not define icon_lefterbar_icon_arrow.
        ByImageLoaderUtils.getInstance().displayIMG(bg!!, findViewById(R.id.class_icon), context!!)
        ByImageLoaderUtils.getInstance().displayIMG(bg, findViewById(R.id.share_icon), context!!)
        // The version label gets a different prefix depending on JYApp.isDebug; both version views
        // show the same text.
        val testVersion = if (!JYApp.isDebug) "版本号  " else "测试版本号  "
        (findViewById(R.id.version) as TextView).text = testVersion + ByAppUtil.getVersionName(context)
        (findViewById(R.id.appversion) as TextView).text = testVersion + ByAppUtil.getVersionName(context)
        // The notification row appears only when is_payclass is exactly "1"; a successful binding
        // also reveals it later.
        if (loginUserInfo!!.is_payclass == "1") {
            findViewById<RelativeLayout>(R.id.notifySetting).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.notifySetting).visibility = View.GONE
        }
        // The switch state is loaded from the server; the knob is positioned only when
        // MY_OPEN_DETAIL answers in onSucceedV2.
        getNotify()
        // The window forwards its two user actions to this activity: a code request goes to
        // sendCode, and a submitted phone and code goes to getStudent.
        this.jyCheckPhoneWindow = JYCheckPhoneWindow(context, "验证手机号", object : OnUpdatePhoneListenr {
            override fun getCode(phone: String, isFrist: Boolean) {
                this@JYSettingActivity.sendCode(phone)
            }

            override fun updatePhone(phone: String, code: String, isFrist: Boolean) {
                this@JYSettingActivity.getStudent(phone, code)
            }
        }, context)
    }

    /**
     * Also records phone in phoneNum before the request, so the dialog opened from the reply shows
     * the number that was queried.
     */
    fun getStudent(phone: String, code: String) {
        phoneNum = phone
        val hashMap = HashMap<String, String>()
        hashMap["mobile"] = phone
        hashMap["code"] = code
        hashMap["action"] = "2"
        postUrl(HttpTaskID.GET_STUDENT_BY_MOBILE, UrlConfig.GET_STUDENT_BY_MOBILE, hashMap, true, true, StudentBindingModel::class.java)
    }

    fun sendCode(phone: String) {
        val hashMap = HashMap<String, String>()
        hashMap["mobile"] = phone
        hashMap["action"] = "2"
        postUrl(HttpTaskID.USER_CODE, UrlConfig.USER_CODE, hashMap, true, true, BaseModel::class.java)

    }

    private fun setListener() {
        findViewById<RelativeLayout>(R.id.changeButton).setOnClickListener {
            // Off to on: the knob slides from 0 to 19dp over 200 ms, and isOpen flips so the next
            // tap reverses the move.
            if (isOpen) {
                isOpen = false
                val animator = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.change), "translationX", 0f, ByAppUtil.dip2px(context, 19f).toFloat())
                val set = AnimatorSet()
                set.playTogether(animator)
                set.duration = 200
                set.start()
                (findViewById(R.id.changeButton) as RelativeLayout).setBackgroundResource(R.drawable.bg_cea665)
            } else {
                isOpen = true
                val animator = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.change), "translationX", ByAppUtil.dip2px(context, 19f).toFloat(), 0f)
                val set = AnimatorSet()
                set.playTogether(animator)
                set.duration = 200
                set.start()
                (findViewById(R.id.changeButton) as RelativeLayout).setBackgroundResource(R.drawable.bg_f5f6fa)
            }
            // Runs after the flip, so getSet sends the state the user just chose.
            getSet()
        }
        findViewById<RelativeLayout>(R.id.classView).setOnClickListener {
            startActivity(Intent(context, JYBindingPhoneInfoActivity::class.java))
        }
        findViewById<RelativeLayout>(R.id.feedbackview).setOnClickListener {
            startActivity(Intent(context, JYFeedBackActivity::class.java))
        }
        findViewById<TextView>(R.id.outlogin).setOnClickListener {
            // On confirm, the logout request is posted, then reLogin runs without waiting for the
            // reply.
            affirmDialog("是否退出？", "", "确定", View.OnClickListener {
                logout()
                reLogin()
            })
        }
        // The phone check window is anchored to the tapped row.
        findViewById<RelativeLayout>(R.id.addStudentView).setOnClickListener { v ->
            jyCheckPhoneWindow!!.setShowBottom(v)
        }
    }

    /**
     * The back press finishes this screen first; if a student was bound, the index screen is told
     * to refresh or is started fresh.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (isUpdate) {
            // When the page manager answers true for JYIndexActivity, two EventBus messages
            // request a refresh of the me and home pages. Otherwise the subscribe class screen is
            // finished and the index screen is started.
            if (ByActivityPageManager.getInstance().isExit(JYIndexActivity::class.java)) {
                ByL.e("++++++++++++++++通知刷新++++++++++++")
                val msg = Message()
                msg.what = BusConfig.MEREFARESH
                EventBus.getDefault().post(msg)
                val message = Message()
                message.what = BusConfig.HOMEREFARESH
                EventBus.getDefault().post(message)
            } else {
                ByL.e("++++++++++++++++跳转到首页++++++++++++")
                ByActivityPageManager.getInstance().finishActivity(JYSubscribeClassActivity::class.java)
                startActivity(Intent(context, JYIndexActivity::class.java))
            }
        }
    }

    /**
     * Builds a one-off confirm dialog; cancel only dismisses, and submit dismisses and then calls
     * onAffirm with the clicked view.
     */
    fun affirmDialog(title: String, info: String, affirm: String, onAffirm: View.OnClickListener) {
        val create = LayoutInflater.from(context).inflate(R.layout.w_affirm, null)
        val dialog = ByDialog(context, R.style.PgDialog, create)
        create.findViewById<Button>(R.id.closea).setOnClickListener {
            if (dialog.isShowing)
                dialog.dismiss()
        }
        create.findViewById<Button>(R.id.submita).setOnClickListener {
            if (dialog.isShowing)
                dialog.dismiss()
            onAffirm.onClick(it)
        }
        (create.findViewById(R.id.submita) as Button).text = affirm
        (create.findViewById(R.id.titlea) as TextView).text = title
        (create.findViewById(R.id.infoa) as TextView).text = info
        dialog.show()
    }

    /**
     * Shows the students found for phoneNum; isClick is true when at least one already has is_bang
     * "1", which enables submit from the start.
     */
    fun changeDialog(isClick: Boolean) {
        val create = LayoutInflater.from(context).inflate(R.layout.w_selectstudent, null)
        val dialog = ByDialog(context, R.style.PgDialog, create)
        ByImageLoaderUtils.getInstance().displayIMG(iconGuanbi!!, create.findViewById(R.id.close), context!!)
        create.findViewById<ImageView>(R.id.close).setOnClickListener {
            if (dialog.isShowing)
                dialog.dismiss()
        }
        create.findViewById<Button>(R.id.submit).setOnClickListener {
            if (dialog.isShowing)
                dialog.dismiss()
            bulidingStudent()
        }
        (create.findViewById(R.id.phoneNumber) as TextView).text = phoneNum
        (create.findViewById(R.id.submit) as Button).isEnabled = isClick
        // Each selection rebuilds studentSelect from the is_bang values now held in the shared
        // students list.
        val adapter = JYStudentSelectAdapter(R.layout.ad_studentselect, students, object : OnSelectStudentListenr {
            override fun select(select: String, name: String) {
                this@JYSettingActivity.studentSelect.clear()
                for (student in students) {
                    if (student.is_bang == "1")
                        studentSelect.add(StudentSelect(student.id, student.is_bang))
                }
                // If the dialog opened with a bound student, submit stays enabled; otherwise it is
                // enabled only while at least one student is selected.
                if (isClick) {
                    (create.findViewById(R.id.submit) as Button).isEnabled = true
                } else {
                    (create.findViewById(R.id.submit) as Button).isEnabled = this@JYSettingActivity.studentSelect.size > 0
                }
            }
        }, context!!, iconXuanzhong)
        (create.findViewById(R.id.childlist) as RecyclerView).layoutManager = LinearLayoutManager(context!!)
        (create.findViewById(R.id.childlist) as RecyclerView).adapter = adapter
        dialog.show()
    }

    /**
     * studentSelect is sent as a JSON array under "sinfo", using the gson instance from the base
     * class.
     */
    fun bulidingStudent() {
        val hashMap = HashMap<String, String>()
        hashMap.put("sinfo", gson!!.toJson(studentSelect))
        postUrl(HttpTaskID.UPDATE_STUDENT_FAMILY, UrlConfig.UPDATE_STUDENT_FAMILY, hashMap, true, true, BaseModel::class.java)
    }

    /**
     * Dispatches server replies by task id; each branch casts modelClass to the model class passed
     * to the matching postUrl call.
     */
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        when (what) {
            HttpTaskID.MY_OPEN_DETAIL -> {
                modelClass as NotifyModel
                // Server "1" means on. Example: is_open "1" gives isOpen true, which becomes false
                // as the knob moves to 19dp, the same state a tap from off leaves.
                isOpen = modelClass.data.is_open == "1"
                if (isOpen) {
                    isOpen = false
                    val animator = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.change), "translationX", 0f, ByAppUtil.dip2px(context, 19f).toFloat())
                    val set = AnimatorSet()
                    set.playTogether(animator)
                    set.duration = 200
                    set.start()
                    (findViewById(R.id.changeButton) as RelativeLayout).setBackgroundResource(R.drawable.bg_cea665)
                } else {
                    isOpen = true
                    val animator = ObjectAnimator.ofFloat(findViewById<RelativeLayout>(R.id.change), "translationX", ByAppUtil.dip2px(context, 19f).toFloat(), 0f)
                    val set = AnimatorSet()
                    set.playTogether(animator)
                    set.duration = 200
                    set.start()
                    (findViewById(R.id.changeButton) as RelativeLayout).setBackgroundResource(R.drawable.bg_f5f6fa)
                }
            }
            HttpTaskID.SET_OPEN_STATUS -> {

            }
            HttpTaskID.USER_CODE -> {
                // The code was sent, so the window's countdown starts.
                jyCheckPhoneWindow!!.startTime()
            }
            HttpTaskID.GET_STUDENT_BY_MOBILE -> {
                modelClass as StudentBindingModel
                // An empty list leaves students and studentSelect untouched and only shows a
                // failure toast.
                if (modelClass.data.list.size > 0) {
                    var isSelect = false
                    // students is replaced with the new list, and studentSelect is rebuilt from
                    // its bound entries before the dialog opens.
                    students.clear()
                    students.addAll(modelClass.data.list)
                    studentSelect.clear()
                    for (student in students) {
                        if (student.is_bang == "1") {
                            isSelect = true
                            studentSelect.add(StudentSelect(student.id, student.is_bang))
                        }
                    }
                    // The phone window is closed before the selection dialog opens, so only the
                    // dialog is visible.
                    if (jyCheckPhoneWindow!!.isShowing)
                        jyCheckPhoneWindow!!.dismiss()
                    changeDialog(isSelect)
                } else {
                    showToastFiled("未查到学生信息")
                }
            }
            // After binding, the notification row is shown and isUpdate marks the back press for a
            // refresh; the user record is then re-fetched.
            HttpTaskID.UPDATE_STUDENT_FAMILY -> {
                showToastSuccess("绑定学生成功")
                findViewById<RelativeLayout>(R.id.notifySetting).visibility = View.VISIBLE
                isUpdate = true
                getStidentinfo()
            }
            HttpTaskID.GET_STUDENT_INFO -> {
                // The old "user" row is deleted before the new data is saved, so the store keeps
                // only the latest record.
                dataBase!!.delete("user")
                modelClass as UserInfoModel
                ByL.e("userInfoModel:" + modelClass.data.toString())
                dataBase!!.save(modelClass.data)
            }
        }

    }

    fun getStidentinfo() {
        postUrl(HttpTaskID.GET_STUDENT_INFO, UrlConfig.GET_STUDENT_INFO, HashMap<String, String>(), true, true, UserInfoModel::class.java)
    }

    fun getNotify() {
        postUrl(HttpTaskID.MY_OPEN_DETAIL, UrlConfig.MY_OPEN_DETAIL, HashMap<String, String>(), true, true, NotifyModel::class.java)
    }

    fun getSet() {
        val hashMap = HashMap<String, String>()
        // The status sent is the opposite of isOpen. Example: a tap from off leaves isOpen false
        // and sends "1"; a tap from on sends "0".
        hashMap.put("status", if (isOpen) "0" else "1")
        postUrl(HttpTaskID.SET_OPEN_STATUS, UrlConfig.SET_OPEN_STATUS, hashMap, false, false, NotifyModel::class.java)
    }

    /**
     * Sends an empty form to the logout endpoint; its reply has no branch in onSucceedV2.
     */
    fun logout() {
        val hashMap = HashMap<String, String>()
        postUrl(HttpTaskID.USER_LOGOUT, UrlConfig.USER_LOGOUT, hashMap, false, false, BaseModel::class.java)
    }
}

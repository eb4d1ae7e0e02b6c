/*
 * Shows the signed-in user's masked phone number and WeChat binding, and lets the user change the
 * number or bind and unbind WeChat. initDefault loads the first stored UserInfo row into
 * userupdate and builds the phone-change popup, and setListener dereferences both, so it must run
 * after. Changing the phone takes two steps in JYUpPhoneWindow: the old number is verified with
 * action "2", then the new number with action "4". onSucceedV2 moves the popup forward for each
 * request id. WeChat binding keeps the raw SDK user data in originDataResponseInfo and posts it
 * with isJiebang as the type, and the success branch flips isJiebang and rewrites the stored user
 * fields.
 */
package com.evrebex.ui.me.activity

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.jiguang.share.android.api.AuthListener
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.model.BaseResponseInfo
import cn.jiguang.share.wechat.Wechat

import co.zenlenix.utils.ByDialog
import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.evrebex.R
import com.evrebex.base.JYActivityBase
import com.evrebex.bean.BaseModel
import com.evrebex.db.DataBase
import com.evrebex.db.bean.UserInfo
import com.evrebex.global.BusConfig
import com.evrebex.ui.me.bean.HideMobileBaseModel
import com.evrebex.ui.me.bean.WeChatInfo
import com.evrebex.ui.me.model.OnUpdatePhoneListenr
import com.evrebex.ui.me.window.JYUpPhoneWindow
import com.evrebex.utils.withTrigger

import org.greenrobot.eventbus.EventBus

import java.sql.SQLException

//绑定手机号
class JYBindingPhoneInfoActivity : JYActivityBase() {
    /**
     * Local table of UserInfo rows keyed by Int; only the first row returned by queryAll is ever
     * read or updated here.
     */
    var dataBase: DataBase<UserInfo, Int>? = null
    /**
     * Current user record, dereferenced with !! throughout, so the table must hold at least one
     * row before initDefault runs or the screen throws when it fills the phone label.
     */
    var userupdate:UserInfo?=null
    /**
     * Created in initDefault and used from click handlers, network callbacks and onDestroy; it
     * holds the countdown that startTime and stopTime control.
     */
    var jyUpPhoneWindow: JYUpPhoneWindow?=null
    // 1: WeChat not bound, 2: WeChat bound
    var isJiebang = 1
    /**
     * Created with the activity on the main thread, so SDK callbacks that may arrive on other
     * threads post their toasts and UI work through it.
     */
    var handler = Handler()
    /**
     * Raw WeChat user data saved when getUserInfo completes; onSucceedV2 parses it after a bind
     * succeeds, and while it is empty no WeChat fields are stored.
     */
    var originDataResponseInfo = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_bindingphoneinfo)
        setCtenterTitle("")
        initDefault()
        setListener()
    }

    /**
     * New number remembered in checkNewPhone and written to userupdate.mobile only after
     * UPDATE_MOBILE_TWO succeeds, because that response carries only the masked form.
     */
    var nPhone=""
    private fun initDefault() {
        dataBase = DataBase(getContext(), UserInfo::class.java)
        val queryAll = dataBase!!.queryAll()
        // An empty table leaves userupdate null.
        if (queryAll.size > 0) {
            userupdate = queryAll.get(0)
        }

        // Reads the themed arrow icon and falls back to lefterbar_icon_arrow when the theme lacks
        // it; recycle releases the TypedArray after the id is taken.
        var arr= getContext()!!.getTheme().obtainStyledAttributes(intArrayOf(R.attr.icon_lefterbar_icon_arrow))
        var ic_id=arr.getResourceId(0,R.mipmap.lefterbar_icon_arrow);
        arr.recycle();
        ByImageLoaderUtils.getInstance().displayIMG(ic_id,findViewById(R.id.class_icon),getContext()!!)
        ByImageLoaderUtils.getInstance().displayIMG(ic_id,findViewById(R.id.wechat_ic),getContext()!!)
        findViewById<TextView>(R.id.phone).setText(userupdate!!.hide_mobile)

        // An empty open_id means no WeChat account is bound (state 1); otherwise the nickname is
        // shown and the state is 2.
        if (TextUtils.isEmpty(userupdate!!.open_id)) {
            findViewById<TextView>(R.id.wechatname).setText("未绑定")
            isJiebang = 1
        } else {
            findViewById<TextView>(R.id.wechatname).setText(userupdate!!.wx_nickname)
            isJiebang = 2
        }

        // ispast_mobile true means the popup is in its old-number step; false means the new-number
        // step, which picks action "2" or "4" for every request below.
        jyUpPhoneWindow= JYUpPhoneWindow(getContext(),"请先验证原账号", object : OnUpdatePhoneListenr {
            override fun getCode(phone: String, ispast_mobile: Boolean) {

                // An empty number sends nothing.
                if (TextUtils.isEmpty(phone)){
                    return
                }

                if (ispast_mobile){
                    sendCode(phone)
                }else{
                    sendNCode(phone)
                }
            }

            override fun updatePhone(phone: String, code: String, ispast_mobile: Boolean) {
                if (ispast_mobile){
                    checkOldPhone(phone,code)
                }else{
                    checkNewPhone(phone,code)
                }
            }
        },this)
    }

    private fun setListener() {
        if (TextUtils.isEmpty(userupdate!!.open_id)) {
            findViewById<RelativeLayout>(R.id.wechatview).setOnClickListener {
            }
        }

        findViewById<RelativeLayout>(R.id.phoneView).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                // The full stored mobile is handed to the popup so the first step verifies the
                // current number.
                jyUpPhoneWindow!!.setShowBottom(v,userupdate!!.mobile)
            }
        })

        findViewById<RelativeLayout>(R.id.wechatview).withTrigger().setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View) {
                // Bind path: clears the stored WeChat authorization, then asks the SDK for the
                // user's info. Both calls start at once, without waiting for the first callback.
                if (isJiebang == 1) {
                    JShareInterface.removeAuthorize(Wechat.Name,
                        object : AuthListener {
                            override fun onComplete(p0: Platform?, p1: Int, p2: BaseResponseInfo?) {
                                var str = ""
                                // A toast appears only when the action code equals 8; any other
                                // code stays silent.
                                if (p1 == 8) {
                                    str = "删除成功"
                                    handler.post {
                                        showToastFiled(str)
                                    }
                                }
                            }

                            override fun onCancel(p0: Platform?, p1: Int) {
                                var str = ""
                                if (p1 == 8) {
                                    str = "删除关闭"
                                    handler.post {
                                        showToastFiled(str)
                                    }
                                }
                            }

                            override fun onError(
                                p0: Platform?,
                                p1: Int,
                                p2: Int,
                                p3: Throwable?
                            ) {
                                var str = ""
                                if (p1 == 8) {
                                    str = "删除信息失败"
                                    handler.post {
                                        showToastFiled(str)
                                    }
                                }
                            }
                        })

                    ByL.e("是否授权：" + JShareInterface.isAuthorize(Wechat.Name))
                    JShareInterface.getUserInfo(Wechat.Name, object : AuthListener {

                        override fun onComplete(
                            p0: Platform?,
                            p1: Int,
                            mdatas: BaseResponseInfo?
                        ) {
                            // Only a user-info action with a UserInfo payload proceeds. On the
                            // main thread the raw data is saved and posted with type "1", because
                            // isJiebang is 1 here.
                            if (p1 == Platform.ACTION_USER_INFO && mdatas is cn.jiguang.share.android.model.UserInfo) {
                                handler.post {
                                    originDataResponseInfo=mdatas.getOriginData()
                                    buildWeChat(
                                        isJiebang.toString(),
                                        mdatas.getOriginData().toString()
                                    )
                                }
                                ByL.e("第三方登陆返回：" + mdatas.getOriginData().toString())
                            }
                        }

                        override fun onCancel(p0: Platform?, p1: Int) {
                            var str = ""
                            if (p1 == Platform.ACTION_USER_INFO) {
                                str = "取消获取个人信息"
                                handler.post {
                                    showToastFiled(str)
                                }
                            }
                        }

                        override fun onError(
                            p0: Platform?,
                            p1: Int,
                            p2: Int,
                            p3: Throwable?
                        ) {
                            var str = ""
                            if (p1 == Platform.ACTION_USER_INFO) {
                                str = "获取个人信息失败"
                                handler.post {
                                    showToastFiled(str)
                                }
                            }
                        }
                    })
                } else {
                    // Unbind path: after confirmation, type "2" is posted with an empty response
                    // string.
                    affirmDialog("解绑需要提示操作：是否解除绑定？", "", "解绑", object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            buildWeChat(isJiebang.toString(), "")
                        }
                    })
                }
            }
        })
    }

    /**
     * Requests a code for the current number; this and sendNCode share the USER_CODE id, so a
     * success from either restarts the popup countdown.
     */
    fun sendCode(phone:String){
        val hashMap = HashMap<String, String>()
        hashMap.put("mobile", phone)
        hashMap.put("action", "2")
        postUrl(
            HttpTaskID.USER_CODE, UrlConfig.USER_CODE, hashMap, true, true,
            BaseModel::class.java
        )
    }

    fun sendNCode(phone:String){
        val hashMap = HashMap<String, String>()
        hashMap.put("mobile", phone)
        hashMap.put("action", "4")
        postUrl(
            HttpTaskID.USER_CODE, UrlConfig.USER_CODE, hashMap, true, true,
            BaseModel::class.java
        )
    }

    /**
     * Dispatches on the request id given to postUrl, so each id here must match one of the calls
     * made in this class.
     */
    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        if (what== HttpTaskID.USER_CODE){
            if (jyUpPhoneWindow!=null){
                jyUpPhoneWindow!!.startTime()
            }
        }else if (what==HttpTaskID.UPDATE_MOBILE_ONE){
            // The old number is verified, so the popup switches to its new-number step.
            jyUpPhoneWindow!!.second("验证新账号")
        }else  if (what== HttpTaskID.UPDATE_MOBILE_TWO){
            if (jyUpPhoneWindow!!.isShowing){
                jyUpPhoneWindow!!.dismiss()
            }

            // The cast holds because checkNewPhone asks for HideMobileBaseModel under this id.
            var modelData=modelClass as HideMobileBaseModel

            // An exception from the field updates or the database write is caught and ignored, and
            // the label below is still refreshed from the response.
            try {
                userupdate!!.hide_mobile=modelData.data.hide_mobile;
                userupdate!!.mobile=nPhone
                dataBase!!.update(userupdate);
            }catch (e:Exception){
            }
            findViewById<TextView>(R.id.phone).setText(modelData.data.hide_mobile)

        }else if (what == HttpTaskID.WEIXIN_UNBIND_WEXIN) {
            // isJiebang still holds the type that was sent, so 1 means a bind request just
            // succeeded.
            if (isJiebang == 1) {
                //去绑定
                isJiebang = 2
                val queryAll = dataBase!!.queryAll()
                if (!TextUtils.isEmpty(originDataResponseInfo)) {
                    // Parses the saved raw data as WeChatInfo; for example, an openid and nickname
                    // in it become open_id and wx_nickname on the stored row.
                    val responseInfo = getGson()!!.fromJson(
                        originDataResponseInfo,
                        WeChatInfo::class.java
                    )
                    try {
                        userupdate!!.open_id=responseInfo.openid
                        userupdate!!.wx_nickname=responseInfo.nickname
                        dataBase!!.update(userupdate);
                    }catch (e:Exception){

                    }

                    findViewById<TextView>(R.id.wechatname).setText(userupdate!!.wx_nickname)
                    findViewById<ImageView>(R.id.wechat_ic).visibility=View.VISIBLE
                    // Posts a MEREFARESH message on the default EventBus for other screens to
                    // receive.
                    val msg = Message()
                    msg.what=BusConfig.MEREFARESH
                    EventBus.getDefault().post(msg)
                }
            } else {
                //解除绑定
                isJiebang = 1
                findViewById<TextView>(R.id.wechatname).setText("未绑定")
                try {
                    userupdate!!.open_id=""
                    userupdate!!.wx_nickname=""
                    dataBase!!.update(userupdate);
                }catch (e:Exception){

                }
                // Uses the same code-8 toasts as the bind path.
                JShareInterface.removeAuthorize(Wechat.Name,
                    object : AuthListener {
                        override fun onComplete(p0: Platform?, p1: Int, p2: BaseResponseInfo?) {
                            var str = ""
                            if (p1 == 8) {
                                str = "删除成功"
                                handler.post {
                                    showToastFiled(str)
                                }
                            }
                        }

                        override fun onCancel(p0: Platform?, p1: Int) {
                            var str = ""
                            if (p1 == 8) {
                                str = "删除关闭"
                                handler.post {
                                    showToastFiled(str)
                                }
                            }
                        }

                        override fun onError(
                            p0: Platform?,
                            p1: Int,
                            p2: Int,
                            p3: Throwable?
                        ) {
                            var str = ""
                            if (p1 == 8) {
                                str = "删除信息失败"
                                handler.post {
                                    showToastFiled(str)
                                }
                            }
                        }
                    })
            }
        }
    }

    /**
     * Sends the old number and its code with action "2"; a success moves the popup to its second
     * step.
     */
    fun checkOldPhone(phone:String,code:String){
        val hashMap = HashMap<String, String>()
        hashMap.put("mobile", phone)
        hashMap.put("code", code)
        hashMap.put("action", "2")
        postUrl(
            HttpTaskID.UPDATE_MOBILE_ONE, UrlConfig.UPDATE_MOBILE_ONE, hashMap, true, true,
            BaseModel::class.java
        )
    }

    fun checkNewPhone(phone:String,code:String){
        val hashMap = HashMap<String, String>()
        // Stored before the request so onSucceedV2 can save the number once the server confirms
        // it.
        nPhone=phone
        hashMap.put("mobile", phone)
        hashMap.put("code", code)
        hashMap.put("action", "4")
        postUrl(
            HttpTaskID.UPDATE_MOBILE_TWO, UrlConfig.UPDATE_MOBILE_TWO, hashMap, true, true,
            HideMobileBaseModel::class.java
        )
    }

    /**
     * Stops the popup countdown; the popup is null only when initDefault never built it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (jyUpPhoneWindow!=null){
            jyUpPhoneWindow!!.stopTime()
        }
    }

    /**
     * Builds a confirm dialog from w_affirm. The close button only dismisses it, and the submit
     * button dismisses it and then runs onAffirm, passing on the clicked view.
     */
    fun affirmDialog(title: String, info: String, affirm: String, onAffirm: View.OnClickListener) {
        var v = LayoutInflater.from(getContext()).inflate(R.layout.w_affirm, null)
        var dialog = ByDialog(getContext(), R.style.PgDialog, v)
        v.findViewById<Button>(R.id.closea).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (dialog.isShowing()) {
                    dialog.dismiss()
                }
            }
        })
        v.findViewById<Button>(R.id.submita).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (dialog.isShowing()) {
                    dialog.dismiss()
                }
                onAffirm.onClick(v)
            }
        })
        v.findViewById<Button>(R.id.submita).setText(affirm)
        v.findViewById<TextView>(R.id.titlea).setText(title)
        v.findViewById<TextView>(R.id.infoa).setText(info)
        dialog.show()
    }

    /**
     * type is "1" to bind or "2" to unbind, taken from isJiebang; both results arrive under
     * WEIXIN_UNBIND_WEXIN and are told apart by isJiebang.
     */
    fun buildWeChat(type: String, user_original_response: String) {
        val hashMap = HashMap<String, String>()
        hashMap.put("user_original_response", user_original_response)
        hashMap.put("type", type)
        postUrl(
            HttpTaskID.WEIXIN_UNBIND_WEXIN, UrlConfig.WEIXIN_UNBIND_WEXIN, hashMap, true, true,
            BaseModel::class.java
        )
    }
}

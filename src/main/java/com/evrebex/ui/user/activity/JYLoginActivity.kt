/*
 * Drives a sign-in screen that logs in with a phone number and code, or with a Wechat account
 * through JShareInterface. Edits to the phone and code fields decide whether the login button is
 * enabled. Tapping it asks for storage permissions, then login() either posts the login request
 * or, for a new user, hands the phone and code to the agreement screen. Replies come back through
 * onSucceedV2, keyed by HttpTaskID: a code reply records isNew and starts the code field's timer,
 * and a login reply replaces the stored user and routes on. The handler carries keyboard-driven
 * scroll messages, and isGoSubscribeClass decides whether going back opens the subscription
 * screen.
 */
package com.evrebex.ui.user.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import cn.jiguang.share.android.api.AuthListener
import cn.jiguang.share.android.api.JShareInterface
import cn.jiguang.share.android.api.Platform
import cn.jiguang.share.android.model.BaseResponseInfo
import cn.jiguang.share.android.model.UserInfo as ShareUserInfo
import cn.jiguang.share.wechat.Wechat

import co.zenlenix.bar.ByStatusBarUtil
import co.zenlenix.utils.ByActivityPageManager
import co.zenlenix.utils.ByAppUtil
import co.zenlenix.utils.ByImageLoaderUtils
import co.zenlenix.utils.ByL
import co.zenlenix.utils.ByStrUtil
import co.zenlenix.utils.ByToastUtil
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.evrebex.R
import com.evrebex.base.JYActivityBase
import com.evrebex.db.DataBase
import com.evrebex.db.bean.UserInfo
import com.evrebex.ui.index.JYIndexActivity
import com.evrebex.ui.subscribeclass.activity.JYSubscribeClassActivity
import com.evrebex.ui.user.bean.UserCodeModel
import com.evrebex.ui.user.bean.UserInfoModel
import com.evrebex.utils.click
import com.evrebex.utils.withTrigger
import com.evrebex.widget.JYEditText.JYEditText
import com.evrebex.widget.JYEditText.editText
import com.evrebex.widget.JYEditText.OnTextChangeListener
import com.evrebex.widget.keybord.AndroidBug5497Workaround
import com.evrebex.widget.keybord.SoftKeyBoardSatusView

class JYLoginActivity : JYActivityBase() {
    /**
     * Message codes for handler: WHAT_SCROLL carries a pixel offset in obj, and WHAT_BTN_VISABEL
     * is sent with a 200 ms delay after the keyboard hides.
     */
    internal val WHAT_SCROLL = 0
    internal val WHAT_BTN_VISABEL = 1
    /**
     * Opened only in login() on the isNew == 0 path and in the Wechat success branch; the LOGIN
     * reply dereferences it with !!, so that reply relies on login() having set it first.
     */
    var dataBase: DataBase<UserInfo, Int>? = null
    /**
     * Set from the code reply's is_new through ByStrUtil.parseInt; login() acts only on 0 or 1, so
     * any other value makes the login button do nothing.
     */
    var isNew = 0//0老用户 1新用户
    /**
     * Auth callbacks and keyboard events are posted here to run on this handler's thread;
     * dispatchMessage first runs the default dispatch, which still executes posted Runnables, then
     * handles the what codes.
     */
    internal var handler: Handler = object : Handler() {
        override //此方法在ui线程运行
        fun dispatchMessage(msg: Message) {
            super.dispatchMessage(msg)
            when (msg.what) {
                // obj is the Int move from keyBoardVisable; a null obj skips the scroll.
                WHAT_SCROLL -> if (msg.obj != null) findViewById<ScrollView>(R.id.root_layout).smoothScrollBy(0, msg.obj as Int)
                WHAT_BTN_VISABEL ->
                    ByL.e("显示view")
            }
            when (msg.what) {
                WHAT_BTN_VISABEL -> findViewById<ScrollView>(R.id.root_layout).smoothScrollBy(0, 0)
            }
        }
    }

    override fun setSatausBar() {
        ByStatusBarUtil.setPaddingSmart(this, titleBar)
        ByStatusBarUtil.immersive(this)
    }

    //是否去选课
    var isGoSubscribeClass = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_login)

        AndroidBug5497Workaround.assistActivity(findViewById(android.R.id.content))
        setRemoveTitle()

        // A stored user goes straight on, and this screen closes. Its views are still set up.
        if (loginUserInfo != null) {
            // Only an is_payclass of exactly "1" goes to the index screen; any other value, null
            // included, goes to the subscription screen.
            if (loginUserInfo!!.is_payclass == "1") {
                startActivity(Intent(context!!, JYIndexActivity::class.java))
            } else {
                goSubscribeClass()
            }
            finish()
        }
        setViewInit()

        initDefalut()
    }

    private fun initDefalut() {
        // Prefills the phone number saved after the last successful phone login in onSucceedV2;
        // the nullable cast lets a missing value reach setText as null.
        findViewById<JYEditText>(R.id.phone).editText.setText(sharedPreferencesHelper!!.getValue("mobile") as CharSequence?)
    }

    fun setViewInit() {
        // Reads both theme attributes in one call: index 0 is the logo and index 1 the white back
        // icon, and the array is recycled once both drawables are taken.
        val typedArray = context!!.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_login_logo, R.attr.icon_nav_back_white))
        val drawable = typedArray.getDrawable(0)
        val iconNavBackWhite = typedArray.getDrawable(1)
        typedArray.recycle()

        //设置背景高度
        var linearParams = findViewById<LinearLayout>(R.id.screen).layoutParams
        // Fixes the container to the screen height in pixels and full parent width, whatever the
        // ScrollView would give it.
        linearParams.height = ByAppUtil.getScreenHeight(context!!)// 控件的高设成屏幕高度
        linearParams.width = LinearLayout.LayoutParams.MATCH_PARENT// 控件的宽铺满父布局
        findViewById<LinearLayout>(R.id.screen).layoutParams = linearParams

        //statubar
        linearParams = findViewById<RelativeLayout>(R.id.statubar).layoutParams
        linearParams.height = statusBarHeight
        findViewById<RelativeLayout>(R.id.statubar).layoutParams = linearParams
        if (context != null)
            ByImageLoaderUtils.getInstance().displayIMG(drawable!!, findViewById<ImageView>(R.id.login_logo), context!!)
        if (context != null)
            ByImageLoaderUtils.getInstance().displayIMG(iconNavBackWhite!!, findViewById<ImageView>(R.id.backview), context!!)
        if (context != null)
            ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.sheet_icon_weixin, findViewById<ImageView>(R.id.weixin), context!!)

        val loginBtn = findViewById<Button>(R.id.loginbtn)
        // Starts disabled; isChangeBtnStatus enables it once both fields hold text.
        loginBtn.isEnabled = false

        // Permissions are requested on every tap, and login() runs only when both are granted;
        // otherwise a toast explains why storage access is needed.
        loginBtn.withTrigger().click {
            rxPermissions
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe { granted ->
                        if (granted) { // Always true pre-M
                            login()
                        } else {
                            // Oups permission denied
                            ByToastUtil.showShort(context, "请授权Sd卡读写权限，该权限用于存储用户登录信息。")
                        }
                    }
        }
        // The code and phone fields share the same listener body, so any edit rechecks both
        // fields.
        findViewById<JYEditText>(R.id.code).onTextChange(object : OnTextChangeListener {
            override fun onChange(text: String) {
                isChangeBtnStatus()
            }
        })
        findViewById<JYEditText>(R.id.phone).onTextChange(object : OnTextChangeListener {
            override fun onChange(text: String) {
                isChangeBtnStatus()
            }
        })
        // The send-code button calls sendCode only when the phone field is non-empty; the number's
        // format is not checked here.
        findViewById<JYEditText>(R.id.code).getCodeListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (TextUtils.isEmpty(findViewById<JYEditText>(R.id.phone).editText.text)) {
                    showToastFiled("请输入手机号码")
                } else {
                    sendCode()
                }
            }
        })
        findViewById<TextView>(R.id.agreement).withTrigger().click {
            if (context != null)
                mIntent(context!!, JYAgreementActivity::class.java)
        }
        findViewById<ImageView>(R.id.backview).withTrigger().click {
            onBackPressed()
        }
        // Wechat route: requires the client to be installed, removes any existing authorization,
        // then asks for the user info and posts its raw data to the server.
        findViewById<LinearLayout>(R.id.wechatlogin).withTrigger().click {
            if (!isWeixinAvilible(context!!)) {
                showToastFiled("请安装微信客户端！")
                return@click
            }


            // 删除授权
            if (JShareInterface.isAuthorize(Wechat.Name)) {
                // removeAuthorize and getUserInfo are started one after the other without waiting;
                // these callbacks only toast, and only when action equals 8.
                JShareInterface.removeAuthorize(Wechat.Name, object : AuthListener {
                    override fun onComplete(platform: Platform, action: Int, data: BaseResponseInfo) {
                        var datas = ""
                        if (action == 8) {
                            datas = "删除成功"
                            // The toast is posted through handler so it runs on the thread the
                            // handler belongs to.
                            handler.post {
                                showToastFiled(datas)
                            }
                        }
                    }

                    override fun onCancel(platform: Platform, action: Int) {
                        var datas = ""
                        if (action == 8) {
                            datas = "删除关闭"
                            handler.post {
                                showToastFiled(datas)
                            }
                        }
                    }

                    override fun onError(platform: Platform, action: Int, errCode: Int, error: Throwable) {
                        var datas = ""
                        if (action == 8) {
                            datas = "删除信息失败"
                            handler.post {
                                showToastFiled(datas)
                            }
                        }
                    }
                })
            }

            // 获取用户信息
            JShareInterface.getUserInfo(Wechat.Name, object : AuthListener {
                override fun onComplete(platform: Platform, action: Int, data: BaseResponseInfo) {
                    // Only a user-info action whose data is the share library's UserInfo is used;
                    // its originData goes to weChatlogin, whose WEIXIN_LOGIN reply is handled in
                    // onSucceedV2.
                    if (action == Platform.ACTION_USER_INFO && data is ShareUserInfo) {
                        val mdatas = data
                        handler.post {
                            weChatlogin(mdatas.originData.toString())
                        }
                        ByL.e("第三方登陆返回：" + mdatas.originData.toString())
                    }
                }

                override fun onCancel(platform: Platform, action: Int) {
                    var datas = ""
                    if (action == Platform.ACTION_USER_INFO) {
                        datas = "取消获取个人信息"
                        handler.post {
                            showToastFiled(datas)
                        }

                    }
                }

                override fun onError(platform: Platform, action: Int, errCode: Int, error: Throwable) {
                    var datas = ""
                    if (action == Platform.ACTION_USER_INFO) {
                        datas = "获取个人信息失败"
                        handler.post {
                            showToastFiled(datas)
                        }
                    }
                }
            })
        }

        findViewById<SoftKeyBoardSatusView>(R.id.login_soft_status_view).setSoftKeyBoardListener(object : SoftKeyBoardSatusView.SoftkeyBoardListener {
            override fun keyBoardStatus(w: Int, h: Int, oldw: Int, oldh: Int) {

            }

            override fun keyBoardVisable(move: Int) {
                // The offset reported by the keyboard view is forwarded so handler scrolls
                // root_layout by that many pixels.
                val message = Message()
                message.what = WHAT_SCROLL
                message.obj = move
                handler.sendMessage(message)
                //向上移动ScrollView高度
                ByL.e("键盘显示")
            }

            override fun keyBoardInvisable(move: Int) {
                // The scroll resets to the top right away, and 200 ms later the WHAT_BTN_VISABEL
                // message logs and calls smoothScrollBy(0, 0).
                handler.sendEmptyMessageDelayed(WHAT_BTN_VISABEL, 200)
                //向下移动ScrollView高度
                findViewById<ScrollView>(R.id.root_layout).scrollTo(0, 0)
                ByL.e("键盘隐藏")
            }
        })


    }

    /**
     * 检查是否安装微信客户端
     */
    fun isWeixinAvilible(context: Context): Boolean {
        val packageManager = context.packageManager// 获取packagemanager
        // Scans every installed package for an exact name match; a null list or no match returns
        // false.
        val pinfo = packageManager.getInstalledPackages(0)// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (i in pinfo.indices) {
                val pn = pinfo[i].packageName
                if (pn == "com.tencent.mm") {
                    return true
                }
            }
        }

        return false
    }

    fun isChangeBtnStatus() {
        // Enabled only when both phone and code are non-empty; their content is not validated.
        findViewById<Button>(R.id.loginbtn).isEnabled = !TextUtils.isEmpty(findViewById<JYEditText>(R.id.phone).editText.text.toString()) && !TextUtils.isEmpty(findViewById<JYEditText>(R.id.code).editText.text.toString())
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // isGoSubscribeClass stays true until a login succeeds; while true, going back opens the
        // subscription screen unless the page manager already tracks one.
        if (isGoSubscribeClass) {
            if (!ByActivityPageManager.getInstance().isExit(JYSubscribeClassActivity::class.java))
                startActivity(Intent(context, JYSubscribeClassActivity::class.java))
        }

    }

    fun sendCode() {
        val userCodeParam = HashMap<String, String>()
        userCodeParam.put("mobile", findViewById<JYEditText>(R.id.phone).editText.text.toString())
        // The reply, a UserCodeModel, updates isNew and starts the code field's timer in
        // onSucceedV2.
        userCodeParam.put("action", "2")

        postUrl(HttpTaskID.USER_CODE, UrlConfig.USER_CODE, userCodeParam, true, true, UserCodeModel::class.java)
    }

    fun weChatlogin(par: String) {
        val parsam = HashMap<String, String>()
        // par is the share library's raw user data as a string, sent under user_original_response.
        parsam.put("user_original_response", par)

        postUrl(HttpTaskID.WEIXIN_LOGIN, UrlConfig.WEIXIN_LOGIN, parsam, true, true, UserInfoModel::class.java)
    }

    /**
     * Dispatches on the task ID given to postUrl; each branch casts modelClass to the model class
     * named in that request.
     */
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        if (what == HttpTaskID.USER_CODE) {
            val model = modelClass as UserCodeModel

            // An empty is_new keeps the previous isNew, which starts at 0.
            if (!TextUtils.isEmpty(model.data.is_new)) {
                isNew = ByStrUtil.parseInt(model.data.is_new)
            }

            findViewById<JYEditText>(R.id.code).startTimer()

        } else if (what == HttpTaskID.LOGIN) {
            // Clears the stored user before saving the new data; dataBase must already have been
            // created by login().
            dataBase!!.delete("user")
            val model = modelClass as UserInfoModel
            ByL.e("userInfoModel:" + model.data.toString())
            dataBase!!.save(model.data)
            // The phone saved here is what initDefalut prefills on the next visit.
            sharedPreferencesHelper!!.putValue("mobile", findViewById<JYEditText>(R.id.phone).editText.text.toString())
            if (model.data.is_payclass == "1") {
                startActivity(Intent(context!!, JYIndexActivity::class.java))
            } else {
                goSubscribeClass()
            }
            // Marks that a login went through; onBackPressed reads this flag.
            isGoSubscribeClass = false
            finish()

        } else if (what == HttpTaskID.WEIXIN_LOGIN) {
            val model = modelClass as UserInfoModel
            // When is_bind is "1" the user is stored and routed as in a phone login; otherwise the
            // open_id goes to the phone-binding screen and this screen stays open.
            if (model.data.is_bind == "1") {
                // Created here because the Wechat route never passes through login().
                dataBase = DataBase(context, UserInfo::class.java)
                dataBase!!.delete("user")
                ByL.e("userInfoModel:" + model.data.toString())
                dataBase!!.save(model.data)
                if (model.data.is_payclass == "1") {
                    startActivity(Intent(context!!, JYIndexActivity::class.java))
                } else {
                    goSubscribeClass()
                }
                isGoSubscribeClass = false
                finish()
            } else {
                startActivity(Intent(context, JYBindingPhoneActivity::class.java).putExtra("open_id", model.data.open_id))
            }
        }
    }

    override fun onFailedV2(what: Int, modelClass: Any) {
        super.onFailedV2(what, modelClass)
    }

    fun login() {
        // This exact phone number forces the new-user path whatever the code reply said.
        if (findViewById<JYEditText>(R.id.phone).editText.text.toString() == "13800000000") {
            isNew = 1
        }

        when (isNew) {
            0// 直接登录
            -> {
                dataBase = DataBase(context, UserInfo::class.java)
                goLogin()
            }

            1// 跳转协议页面
            -> {
                // For a new user no login request is sent here; the phone, the code and a login
                // flag go to the agreement screen instead.
                val loginparam = Intent(context, JYAgreementActivity::class.java)
                loginparam.putExtra("login", true)
                loginparam.putExtra("phone", findViewById<JYEditText>(R.id.phone).editText.text.toString())
                loginparam.putExtra("code", findViewById<JYEditText>(R.id.code).editText.text.toString())
                startActivity(loginparam)
            }
        }

    }

    fun goLogin() {
        val userParam = HashMap<String, String>()
        userParam.put("mobile", findViewById<JYEditText>(R.id.phone).editText.text.toString())
        userParam.put("code", findViewById<JYEditText>(R.id.code).editText.text.toString())
        // Every request sends is_agree as "1", along with merchant_sign from UrlConfig.
        userParam.put("action", "2")
        userParam.put("is_agree", "1")
        userParam.put("merchant_sign", UrlConfig.merchantSign)

        postUrl(HttpTaskID.LOGIN, UrlConfig.USER_LOGIN, userParam, true, true, UserInfoModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the timer started after a code reply, so it is stopped once the activity is
        // destroyed.
        findViewById<JYEditText>(R.id.code).cancelTimer()
        ByL.e("被销毁。。。。。。。")
    }

    fun goSubscribeClass() {
        // If a subscription screen is already tracked, the page manager finishes all its
        // activities before a new one starts.
        if (ByActivityPageManager.getInstance().isExit(JYSubscribeClassActivity::class.java)) {
            ByActivityPageManager.getInstance().finishAllActivity()
        }
        startActivity(Intent(context, JYSubscribeClassActivity::class.java))
    }

}

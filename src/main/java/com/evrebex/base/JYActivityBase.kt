/*
 * Base activity that picks a light or night theme from the system ui mode, restyles the shared
 * title bar from theme attributes on each resume, and turns network responses into success or
 * failure callbacks. Requests go out through postUrl, which hands a body built by ParameterUtils
 * to the inherited request. Responses come back through the overridden onSucceedBase and
 * onFildBase. onSucceedBase reads the error code first. It then either parses the full model into
 * both onSucceedV2 overloads or routes to onFailedV2, and for some codes it also posts RELOGIN or
 * OUTLOGIN messages on the EventBus. The logged-in user is read lazily from a local database held
 * in one field.
 */
package com.evrebex.base

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout

import co.zenlenix.bar.ByStatusBarUtil
import co.zenlenix.base.ByActivitySupport
import co.zenlenix.global.ByAppController
import co.zenlenix.global.ByConfig
import co.zenlenix.utils.ByAppUtil
import co.zenlenix.utils.ByL

import com.evrebex.R
import com.evrebex.bean.BaseModel
import com.evrebex.db.DataBase
import com.evrebex.db.bean.UserInfo
import com.evrebex.global.BusConfig
import com.evrebex.net.ParameterUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import java.sql.SQLException

import org.greenrobot.eventbus.EventBus

open class JYActivityBase : ByActivitySupport() {
    /**
     * Created on the first getLoginUserInfo call and reused afterwards; it stays null until then.
     */
    private var dataBase: DataBase<UserInfo, Int>? = null
    /**
     * Built during construction, one per activity instance, and public so subclasses can request
     * permissions through it.
     */
    val rxPermissions = RxPermissions(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rxPermissions.setLogging(true)
        // The theme follows the application's current night mode, so the light or night choice is
        // made again each time the activity is created.
        if (getDarkModeStatus(applicationContext)) {//夜间模式
            ByL.e("....暗黑模式.....")
            setTheme(R.style.AppThemeBaseDayNight)
        } else {
            ByL.e("....明亮模式.....")
            setTheme(R.style.AppThemeBaseLight)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and re-applies the back icon's layout: wrap-content size, a 20dp
        // left margin converted to pixels, and vertical centring inside the title bar's
        // RelativeLayout.
        val imageView: ImageView = titleBar!!.findViewById(R.id.lc_left_back)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(ByAppUtil.dip2px(context, 20f), 0, 0, 0)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        imageView.layoutParams = params


        // The order of attributes here fixes the indices read below: 0 is the back icon, 1 the
        // title text colour, 2 the title bar background and 3 the page background.
        val array = context!!.theme.obtainStyledAttributes(intArrayOf(R.attr.icon_nav_back, R.attr.neutral_color_18191e, R.attr.bg_color_ffffff,
                R.attr.bg_color_f5f6fa))
        // Each read falls back to a fixed resource when the current theme does not define the
        // attribute. For example, index 0 gives R.mipmap.nav_back under a theme without
        // icon_nav_back.
        val resourceId = array.getResourceId(0, R.mipmap.nav_back)
        val resourceId1 = array.getResourceId(1, R.color.c_18191E)
        val resourceId2 = array.getResourceId(2, R.color.c_FFFFFF)
        val resourceId3 = array.getResourceId(3, R.color.c_F5F6FA)
        // The theme-resolved ids are pushed into the ByConfig obtained for this activity, so the
        // title bar colours follow the theme picked in onCreate.
        val config = ByConfig.init(this)
        config.setCenterTextColor(resourceId1)
        config.setTitleBarBgColor(resourceId2)
        config.setBlackImg(resourceId)
        setBaseBackground(resourceId3)
        // Must stay after all four reads, because the TypedArray cannot be used once it is
        // recycled.
        array.recycle() //关闭作用
    }

    /**
     * 获取当前的是明亮模式，还是黑暗模式
     *
     * @param context
     * @return
     */
    //    Configuration.UI_MODE_NIGHT_MASK 设置掩码暗黑模式 0x00000030
    //    Configuration.UI_MODE_NIGHT_YES 黑暗模式 0x00000020
    //    Configuration.UI_MODE_NIGHT_NO  明亮模式 0x00000010
    fun getDarkModeStatus(context: Context): Boolean {
        // Keeps only the night bits of uiMode. For example, 0x21 masked with 0x30 gives 0x20,
        // which equals UI_MODE_NIGHT_YES and returns true; an undefined night mode (0x00) counts
        // as light.
        val mode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return mode == Configuration.UI_MODE_NIGHT_YES
    }

    open fun getStatusBarHeight(): Int {
        val res = resources
        // Looks up the platform's status_bar_height dimension by name. It returns 0 when the
        // dimension is absent, while getScreenStatusBarHeight below returns -1 in that case.
        val resourceId = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            res.getDimensionPixelSize(resourceId)
        } else 0
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Only this layout-id overload re-applies the status bar setup, and it does so after the
        // view is set.
        setSatausBar()
    }

    /**
     * 获取所有高度（包含虚拟按键,状态高度）手机屏幕的真实高度
     *
     * @param context
     * @return
     */
    fun getScreenHeightALL(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val point = Point()
        // getRealSize includes system decoration such as the navigation bar, so this result can
        // exceed getScreenHeight.
        display.getRealSize(point)
        return point.y // 屏幕真实高度（像素）
    }

    /**
     * 获取（状态高度）手机屏幕的高度
     *
     * @param context
     * @return
     */
    fun getScreenHeight(context: Context): Int {
        val res = context.resources
        val dm = res.displayMetrics
        return dm.heightPixels // 屏幕高度（像素）
    }

    /**
     * 获取屏幕状态高度
     */
    fun getScreenStatusBarHeight(context: Context): Int {
        // A result of -1 signals that the dimension was not found, so callers must check for it
        // before using the value.
        val identifier = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (identifier > 0) {
            context.resources.getDimensionPixelSize(
                    identifier)
        } else -1
    }

    /**
     * 设置状态栏
     */
    open fun setSatausBar() {
        //主动设置标题栏高度
        ByStatusBarUtil.setPaddingSmart(this, titleBar)
        //沉浸式状态栏  沉浸式状态栏 状态文字为白色
        //沉浸式状态栏  沉浸式状态栏 状态文字为黑色
        if (getDarkModeStatus(applicationContext)) {
            // Night mode takes the immersive style and light mode the dark-text style; the title
            // bar padding above is applied first in both cases.
            ByStatusBarUtil.immersive(this)
        } else {
            ByStatusBarUtil.darkMode(this)
        }
    }



    fun postUrl(what: Int, url: String, parameter: Map<String, String>, canCancel: Boolean, isLoading: Boolean,
                modelClass: Class<*>?) {
        // The body is built from the parameter map and url even when modelClass is null. In that
        // case nothing is sent and no callback follows.
        val aes = ParameterUtils.getInstance().getAes(parameter, url)
        if (modelClass != null) {
            request(what, url, aes, canCancel, isLoading, modelClass)
        }
    }

    override fun onFailedV2(what: Int, modelClass: Any) {
        // An argument that is not a BaseModel throws ClassCastException here.
        val model = modelClass as BaseModel
        showToastFiled(model.getErrorMessage());
    }

    /**
     * 接口成功返回后解析，按错误码分发成功或失败
     */
    override fun onSucceedBase(what: Int, request: String, modelClass: Class<*>) {
        try {
            // The first pass parses only the envelope to read the error code. The response is
            // parsed again into modelClass only when the code is "0".
            val errorModel: BaseModel = gson!!.fromJson<BaseModel>(request, BaseModel::class.java)
            if ("0" == errorModel.getErrorCode()) {//请求成功
                val model: Any = gson!!.fromJson(request, modelClass)
                // Both overloads run in this order with the same parsed object, and the second
                // also receives the raw JSON. An exception thrown inside either one is handled by
                // the catch below in the same way as a parse error.
                onSucceedV2(what, model)
                onSucceedV2(what, request, model)
            } else if ("20004" == errorModel.getErrorCode()) {
                // Posts RELOGIN without attaching the model, then clears the message so the
                // failure callback carries empty text.
                val message = Message()
                message.what = BusConfig.RELOGIN
                EventBus.getDefault().post(message)
                errorModel.setErrorMessage("")
                onFailedV2(what, errorModel)
            } else if ("20010" == errorModel.getErrorCode()) {
                val message = Message()
                message.what = BusConfig.OUTLOGIN
                // The same errorModel object rides on the bus message and is cleared right after
                // posting, so what a subscriber reads from obj depends on when it runs.
                message.obj = errorModel
                EventBus.getDefault().post(message)
                errorModel.setErrorMessage("")
                onFailedV2(what, errorModel)
            } else if ("10010" == errorModel.getErrorCode()) {
                val message = Message()
                message.what = BusConfig.OUTLOGIN
                message.obj = errorModel
                EventBus.getDefault().post(message)
                errorModel.setErrorMessage("")
                onFailedV2(what, errorModel)
            } else if ("5000" == errorModel.getErrorCode()) {
                // Unlike the branches above, this code only posts OUTLOGIN with the message left
                // intact and calls no failure callback.
                val message = Message()
                message.what = BusConfig.OUTLOGIN
                message.obj = errorModel
                EventBus.getDefault().post(message)
            } else if ("20018" == errorModel.getErrorCode()) {
                // These three codes, and every code not listed, end in the same plain onFailedV2
                // with the server's message unchanged.
                onFailedV2(what, errorModel)
            } else if ("10000" == errorModel.getErrorCode()) {
                onFailedV2(what, errorModel)
            } else if ("100011" == errorModel.getErrorCode()) {
                onFailedV2(what, errorModel)
            } else {
                onFailedV2(what, errorModel)
            }
        } catch (e: Exception) {
            ByL.e("异常：" + e.message)
            //保护解析的代码
            if (TextUtils.isEmpty(e.message)) {
                val errorModel = BaseModel()
                errorModel.setErrorCode("699")
                errorModel.setErrorMessage("异常信息为空！")
                showToastFiled(errorModel.getErrorMessage());
                onFailedV2(what, errorModel)
            } else {//这是退出时候报的错  不处理
                // An exception with exactly this message is dropped with no toast and no callback;
                // any other non-empty message becomes code 698.
                if (e.message != "You cannot start a load for a destroyed activity") {
                    val errorModel = BaseModel()
                    errorModel.setErrorCode("698")
                    errorModel.setErrorMessage("数据解析异常！")
                    showToastFiled(errorModel.getErrorMessage());
                    onFailedV2(what, errorModel)
                }
            }
        }

    }

    /**
     * 接口错误
     */
    override fun onFildBase(what: Int, fild: String, modelClass: Class<*>) {
        // The raw failure text is kept as the message unless the device is offline. For example,
        // the text "timeout" with a network up gives ("500", "timeout"), and offline the text
        // becomes the reconnect prompt. The code is "500" either way.
        val model = BaseModel()
        model.setErrorMessage(fild)
        model.setErrorCode("500")
        if (!isMNetworkConnected(context)) {
            model.setErrorCode("500")
            model.setErrorMessage("网络连接异常，请重试！")
        }
        showToastFiled(model.getErrorMessage());
        onFailedV2(what, model)
    }

    /**
     * 检查网络连接
     */
    fun isMNetworkConnected(context: Context?): Boolean {
        // A null context, or no active network, counts as disconnected.
        if (context != null) {
            val mConnectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val mNetworkInfo = mConnectivityManager.activeNetworkInfo
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable
            }
        }
        return false
    }

    /**
     * 界面关闭 重新登录
     */
    fun reLogin() {
        // Posts OUTLOGIN with a locally built model of code 500. Unlike the branches in
        // onSucceedBase, it calls no failure callback.
        val model = BaseModel()
        model.setErrorCode("500")
        model.setErrorMessage("未获取到登录信息，请重新登陆！")
        val message = Message()
        message.what = BusConfig.OUTLOGIN
        message.obj = model
        EventBus.getDefault().post(message)
    }

    fun getLoginUserInfo(): UserInfo? {
        if (dataBase == null) {
            // Uses the application-wide context from ByAppController, not this activity.
            dataBase = DataBase(ByAppController.getInstance().context, UserInfo::class.java)
        }
        var list: List<UserInfo>? = null
        try {
            // Only SQLException is caught here; it is logged and turned into a null result.
            list = dataBase!!.queryAll()
        } catch (e: SQLException) {
            ByL.e("获取用户信息报错：" + e.message)
            return null
        }

        // The first stored row is taken as the logged-in user, and an empty table gives null.
        return if (list!!.size > 0) list[0] else null
    }

    /**
     * Both overloads are empty defaults, so a subclass overrides only the success callback it
     * needs.
     */
    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {

    }

    override fun onSucceedV2(what: Int, result: String, modelClass: Any) {

    }
}

/*
 * Base activity for web-backed screens that handles theming, status bar styling and server
 * responses. It picks a day-night or light theme from the system night mode, styles the status bar
 * after each layout is set, and reloads the title bar colors from theme attributes on every
 * resume. postUrl passes the parameter map and url through ParameterUtils.getAes and hands the
 * result to request. Responses come back to onSucceedBase, which parses a common BaseModel
 * envelope, syncs the server timestamp, and sends each errorCode to the onSucceedV2 overloads or
 * to onFailedV2, posting EventBus messages for some codes. Transport failures arrive through
 * onFildBase, and getLoginUserInfo reads the stored user from a lazily created DataBase.
 */
package com.evrebex.base

import android.content.Context
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import co.zenlenix.bar.ByStatusBarUtil
import co.zenlenix.base.ByWebActivitySupport
import co.zenlenix.global.ByAppController
import co.zenlenix.global.ByConfig
import co.zenlenix.utils.ByL
import com.evrebex.R
import com.evrebex.bean.BaseModel
import com.evrebex.db.DataBase
import com.evrebex.db.bean.UserInfo
import com.evrebex.global.BusConfig
import com.evrebex.net.ParameterUtils
import java.sql.SQLException
import org.greenrobot.eventbus.EventBus

open class JYWeActivityBase : ByWebActivitySupport() {

    /**
     * Created on the first getLoginUserInfo call and reused on later calls.
     */
    private var dataBase: DataBase<UserInfo, Int>? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        // The day-night theme is set before super.onCreate, and the check below replaces it with
        // the light theme when the system is not in night mode.
        setTheme(R.style.AppThemeBaseDayNight)

        super.onCreate(savedInstanceState)

        if (getDarkModeStatus(applicationContext)) {
            ByL.e("....暗黑模式.....")
            setTheme(R.style.AppThemeBaseDayNight)
        } else {
            ByL.e("....明亮模式.....")
            setTheme(R.style.AppThemeBaseLight)
        }
    }



    /**
     * Looks up the platform "status_bar_height" dimen by name; getIdentifier gives 0 when it is
     * absent, so the method then returns 0.
     */
    open fun getStatusBarHeight(): Int {
        var result = 0
        // 获得状态栏高度
        val resourceId = this.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = this.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Runs after every layout inflation, so subclasses get status bar styling without calling
        // it themselves.
        setSatausBar()
    }

    open fun setSatausBar() {
        // Pads the title bar for the status bar, then calls immersive in night mode and darkMode
        // otherwise.
        ByStatusBarUtil.setPaddingSmart(this, titleBar)
        if (getDarkModeStatus(applicationContext)) {
            ByStatusBarUtil.immersive(this)
        } else {
            ByStatusBarUtil.darkMode(this)
        }
    }

    /**

     * 判断当前是否处于深色模式

     */
    fun getDarkModeStatus(context: Context): Boolean {
        // Masks uiMode down to its night bits, so UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED
        // both give false.
        return context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

    fun postUrl(
        what: Int,
        url: String,
        parameter: MutableMap<String, String>,
        canCancel: Boolean,
        isLoading: Boolean,
        modelClass: Class<*>?
    ) {
        // getAes runs even when modelClass is null, but the request is only sent when a model
        // class is given.
        val aes = ParameterUtils.getInstance().getAes(parameter, url)
        if (modelClass != null) {
            request(what, url, aes, canCancel, isLoading, modelClass)
        }
    }

    override fun onResume() {
        super.onResume()
        // Resolved on each resume so the title bar follows the current theme; the mipmap and color
        // defaults apply when an attribute is not defined.
        val typedArray =
            context!!.theme.obtainStyledAttributes(
                intArrayOf(
                    R.attr.icon_nav_back,
                    R.attr.neutral_color_18191e,
                    R.attr.bg_color_ffffff
                )
            )
        val black_img_id = typedArray.getResourceId(0, R.mipmap.nav_back)
        val center_text_color = typedArray.getResourceId(1, R.color.c_18191E)
        val title_bar_bg_color = typedArray.getResourceId(2, R.color.c_FFFFFF)
        ByConfig.init(this).apply {
            this.centerTextColor = center_text_color
            this.titleBarBgColor = title_bar_bg_color
            this.blackImg = black_img_id
        }
        // The TypedArray is recycled only after all three ids are copied out.
        typedArray.recycle()
    }

    /**
     * 失败时提示错误信息
     *
     * @param what       what
     * @param modelClass 错误数据（BaseModel）
     */
    override fun onFailedV2(what: Int, modelClass: Any) {
        // The cast throws for anything but a BaseModel; every caller in this class passes one.
        val baseModel = modelClass as BaseModel
        showToastFiled(baseModel.errorMessage)
    }

    /**
     * 成功获取JAVA BEAN
     *
     * @param what
     * @param modelClass
     * @throws SQLException
     */
    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {

    }

    /**
     * 成功（重载可实现）
     */
    override fun onSucceedV2(what: Int, result: String, modelClass: Any) {

    }


    /**
     * 成功（重载可实现）
     */
    override fun onSucceedBase(
        what: Int,
        request: String,
        modelClass: Class<*>
    ) {

        // The body is parsed twice: once as BaseModel for the timestamp and errorCode, and again
        // as modelClass only for code "0". Exceptions from parsing or from overridden callbacks
        // both land in the catch below.
        try {
            //获取通用数据
            val mBaseModel = gson!!.fromJson(request, BaseModel::class.java)!!
            //设置服务器当前的时间戳
            val timestamp = mBaseModel.timestamp
            // The time sync runs for every parsed response, error codes included, before dispatch.
            setTimeSync(timestamp)
            when (mBaseModel.errorCode) {
                "0" -> {
                    val mModel = getGson()!!.fromJson(request, modelClass)
                    onSucceedV2(what, mModel)
                    // Both overloads get the same parsed object in this order, so a subclass may
                    // override either one.
                    onSucceedV2(what, request, mModel)
                }
                "20004" -> {
                    //发送消息事件
                    val message = Message()
                    // errorMessage is cleared before onFailedV2, so showToastFiled receives an
                    // empty string for this code.
                    message.what = BusConfig.RELOGIN
                    EventBus.getDefault().post(message)
                    mBaseModel.errorMessage = ""
                    onFailedV2(what, mBaseModel)
                }
                "20010" -> {
                    //发送消息事件
                    val message = Message()
                    // "20010" and "10010" post OUTLOGIN with the model and clear the message
                    // before onFailedV2; "5000" only posts the message.
                    message.what = BusConfig.OUTLOGIN
                    message.obj = mBaseModel
                    EventBus.getDefault().post(message)
                    mBaseModel.errorMessage = ""
                    onFailedV2(what, mBaseModel)
                }
                "10010" -> {
                    //发送消息事件
                    val message = Message()
                    message.what = BusConfig.OUTLOGIN
                    message.obj = mBaseModel
                    EventBus.getDefault().post(message)
                    mBaseModel.errorMessage = ""
                    onFailedV2(what, mBaseModel)
                }
                "5000" -> {
                    //发送消息事件
                    val message = Message()
                    message.what = BusConfig.OUTLOGIN
                    message.obj = mBaseModel
                    EventBus.getDefault().post(message)
                }
                "20018" -> {
                    // Listed and unlisted codes alike reach onFailedV2 with the server's message
                    // unchanged.
                    onFailedV2(what, mBaseModel)
                }
                "10000" -> {
                    onFailedV2(what, mBaseModel)
                }
                "100011" -> {
                    onFailedV2(what, mBaseModel)
                }
                else -> {
                    onFailedV2(what, mBaseModel)
                }
            }
        } catch (e: Exception) {
            ByL.e("异常：" + e.message)
            // An exception without a message becomes code "699". One with a message shows a toast
            // and becomes "698", unless the message is exactly the destroyed-activity text, which
            // is dropped with no callback.
            if (TextUtils.isEmpty(e.message)) {
                //错误的提示跟进服务器的结构
                val mJYError = BaseModel()
                mJYError.errorCode = "699"
                mJYError.errorMessage = "异常信息为空！"
                onFailedV2(what, mJYError)
            } else {
                if (e.message != "You cannot start a load for a destroyed activity") {
                    //错误的提示跟进服务器的结构
                    val mJYError = BaseModel()
                    mJYError.errorCode = "698"
                    mJYError.errorMessage = "数据解析异常！"
                    showToastBig(mJYError.errorMessage)
                    onFailedV2(what, mJYError)
                }
            }
        }
    }

    /**
     * 失败（重载可实现）
     *
     * @param what       what
     * @param fild       错误信息
     * @param modelClass 返回类型
     */
    override fun onFildBase(what: Int, fild: String, modelClass: Class<*>) {
        //错误的提示跟进服务器的结构
        val mJYError = BaseModel()
        // The error starts with the fild text and code "500"; with no active network, the message
        // is replaced by a fixed one.
        mJYError.errorMessage = fild
        mJYError.errorCode = "500"
        if (!isMNetworkConnected(context)) {
            mJYError.errorCode = "500"
            mJYError.errorMessage = "网络连接异常，请重试！"
        }
        onFailedV2(what, mJYError)
    }

    fun isMNetworkConnected(context: Context?): Boolean {
        // Returns true only for a non-null context with an active network that reports itself
        // available.
        if (context != null) {
            val mConnectivityManager = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val mNetworkInfo = mConnectivityManager.activeNetworkInfo
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable
            }
        }
        return false
    }

    fun getLoginUserInfo(): UserInfo? {
        if (dataBase == null) {
            // Uses the application-wide context from ByAppController rather than this activity.
            dataBase =
                DataBase<UserInfo, Int>(ByAppController.getInstance().context, UserInfo::class.java)
        }
        var mLoginUserInfoList: List<UserInfo?>? = null
        try {
            mLoginUserInfoList = dataBase!!.queryAll()
        } catch (e: SQLException) {
            ByL.e("获取用户信息报错：" + e.message)
            return null
        }
        var mLoginUserInfo: UserInfo? = null
        // Returns the first row from queryAll; an empty table gives null, as does an SQLException
        // above.
        if (mLoginUserInfoList!!.size > 0) {
            mLoginUserInfo = mLoginUserInfoList[0]
        }
        return mLoginUserInfo
    }
}

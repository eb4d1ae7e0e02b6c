/*
 * Base fragment with the same request and response flow as the activity base. postUrl sends a body
 * built by ParameterUtils through the inherited request. The overridden onSucceedBase reads the
 * error code, then either feeds the parsed model to both onSucceedV2 overloads or routes to
 * onFailedV2, and for some codes it posts RELOGIN or OUTLOGIN on the EventBus. User feedback
 * differs from the activity: transport failures and empty-message exceptions reach onFailedV2 with
 * no toast first, and parse errors use the large toast. The permission helper is rebuilt with each
 * view creation, and the logged-in user is read lazily from a local database.
 */
package com.evrebex.base

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import co.zenlenix.base.ByFragmentSupport
import co.zenlenix.global.ByAppController
import co.zenlenix.utils.ByL

import com.evrebex.bean.BaseModel
import com.evrebex.db.DataBase
import com.evrebex.db.bean.UserInfo
import com.evrebex.global.BusConfig
import com.evrebex.net.ParameterUtils
import com.tbruyelle.rxpermissions2.RxPermissions

import java.sql.SQLException

import org.greenrobot.eventbus.EventBus

open class JYFragmentBase : ByFragmentSupport() {

    private var dataBase: DataBase<UserInfo, Int>? = null
    /**
     * Null until onCreateView first runs, and replaced with a new instance each time the view is
     * recreated.
     */
    open var rxPermissions: RxPermissions? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rxPermissions = RxPermissions(this)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    open fun getStatusBarHeight(): Int {
        val res = resources
        // Returns 0 when the platform's status_bar_height dimension cannot be found.
        val resourceId = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            res.getDimensionPixelSize(resourceId)
        } else 0
    }

    fun postUrl(what: Int, url: String, parameter: Map<String, String>, canCancel: Boolean, isLoading: Boolean,
                modelClass: Class<*>?) {
        // The body is built even when modelClass is null; in that case no request is sent and no
        // callback fires.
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
            // The envelope is parsed first for the error code, and the full parse into modelClass
            // happens only for "0". Exceptions from either onSucceedV2 overload also land in the
            // catch below.
            val errorModel: BaseModel = gson!!.fromJson<BaseModel>(request, BaseModel::class.java)
            if ("0" == errorModel.getErrorCode()) {//请求成功
                val model: Any = gson!!.fromJson(request, modelClass)
                onSucceedV2(what, model)
                onSucceedV2(what, request, model)
            } else if ("20004" == errorModel.getErrorCode()) {
                val message = Message()
                // RELOGIN carries no model, and the message is cleared before the failure
                // callback.
                message.what = BusConfig.RELOGIN
                EventBus.getDefault().post(message)
                errorModel.setErrorMessage("")
                onFailedV2(what, errorModel)
            } else if ("20010" == errorModel.getErrorCode()) {
                val message = Message()
                message.what = BusConfig.OUTLOGIN
                // The posted obj is the same instance whose message is cleared on the next lines.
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
                // This code only posts OUTLOGIN and gets no failure callback.
                val message = Message()
                message.what = BusConfig.OUTLOGIN
                message.obj = errorModel
                EventBus.getDefault().post(message)
            } else if ("20018" == errorModel.getErrorCode()) {
                // These codes, and any code not listed, reach onFailedV2 with the server message
                // intact.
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
                // Code 699 goes to the callback with no toast in this class.
                val errorModel = BaseModel()
                errorModel.setErrorCode("699")
                errorModel.setErrorMessage("异常信息为空！")
                onFailedV2(what, errorModel)
            } else {//这是退出时候报的错  不处理
                // An exception with exactly this message is ignored. Any other message gives code
                // 698, shown with showToastBig before the callback.
                if (e.message != "You cannot start a load for a destroyed activity") {
                    val errorModel = BaseModel()
                    errorModel.setErrorCode("698")
                    errorModel.setErrorMessage("数据解析异常！")
                    showToastBig(errorModel.getErrorMessage());
                    onFailedV2(what, errorModel)
                }
            }
        }

    }

    /**
     * 接口错误
     */
    override fun onFildBase(what: Int, fild: String, modelClass: Class<*>) {
        // The code stays "500". The failure text is replaced by the reconnect prompt only when
        // offline, and no toast is shown here before onFailedV2.
        val model = BaseModel()
        model.setErrorMessage(fild)
        model.setErrorCode("500")
        if (!isMNetworkConnected(context)) {
            model.setErrorCode("500")
            model.setErrorMessage("网络连接异常，请重试！")
        }
        onFailedV2(what, model)
    }

    /**
     * 检查网络连接
     */
    fun isMNetworkConnected(context: Context?): Boolean {
        // A null context, or no active network, returns false.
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
        // Only posts OUTLOGIN with a code 500 model; no callback follows.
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
            ByL.e("获取用户信息：")
            // Built with the application context from ByAppController, once, and then kept in the
            // field.
            dataBase = DataBase(ByAppController.getInstance().context, UserInfo::class.java)
            ByL.e("获取用户信息：获取db对象")
        }
        var list: List<UserInfo>? = null
        try {
            // A SQLException is logged and yields null; otherwise the result is the first row, or
            // null on an empty table.
            list = dataBase!!.queryAll()
            ByL.e("获取用户信息：" + list?.size)
        } catch (e: SQLException) {
            ByL.e("获取用户信息报错：" + e.message)
            return null
        }

        return if (list!!.size > 0) list[0] else null
    }

    override fun onDestroy() {
        super.onDestroy()
        ByL.e("生命周期")
    }

    /**
     * Empty defaults for subclasses to override; an exception thrown from either one is caught
     * inside onSucceedBase.
     */
    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {

    }

    override fun onSucceedV2(what: Int, result: String, modelClass: Any) {

    }
}

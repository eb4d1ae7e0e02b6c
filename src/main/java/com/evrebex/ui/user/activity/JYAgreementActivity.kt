/*
 * Shows the user agreement page and, in login mode, a bottom agree button that registers the user
 * with the phone, code and open id gathered by the binding screen. The page script enables the
 * button through a JavaScript interface. A successful login response replaces the stored user and
 * routes on the pay-class flag. It then closes the login and binding screens along with this one.
 */
package com.evrebex.ui.user.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import co.zenlenix.utils.ByActivityPageManager
import co.zenlenix.utils.ByL
import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.evrebex.R
import com.evrebex.base.JYWeActivityBase
import com.evrebex.db.DataBase
import com.evrebex.db.bean.UserInfo
import com.evrebex.ui.index.JYIndexActivity
import com.evrebex.ui.subscribeclass.activity.JYSubscribeClassActivity
import com.evrebex.ui.user.bean.UserInfoModel
import com.evrebex.ui.user.scriptInterface.JyAgreementInterface
import com.evrebex.ui.user.scriptInterface.OnGoBottomListener
import com.evrebex.utils.click
import com.evrebex.utils.withTrigger

import java.sql.SQLException
import java.util.HashMap

class JYAgreementActivity : JYWeActivityBase() {
    var dataBase: DataBase<UserInfo, Int>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The inflated bottom bar holds the agree button and is added to the base class's bottom
        // container.
        val view = LayoutInflater.from(this).inflate(R.layout.l_bottomview, null)
        bottom_customview.addView(view)
        init(UrlConfig.USER_AGREEMENT)
        val jai = JyAgreementInterface()
        jai.setOnGoBottomListener(object : OnGoBottomListener {
            override fun goBottom() {
                ByL.e("改变状态")
                view.findViewById<Button>(R.id.agree).setBackgroundResource(R.drawable.btn_radius50_cea665_normal);
                view.findViewById<Button>(R.id.agree).setEnabled(true);
            }

        })
        // Registered as "android", so page script calling goBottom is the only path that enables
        // the agree button.
        mWebView.addJavascriptInterface(jai, "android")
        // The agree button starts disabled and stays that way until the page reports reaching the
        // bottom.
        view.findViewById<Button>(R.id.agree).setBackgroundResource(R.drawable.btn_radius50_e6e8ef);
        view.findViewById<Button>(R.id.agree).setEnabled(false);
        if (intent.getBooleanExtra("login", false)) {
            view.visibility = View.VISIBLE
            // The database is created only in login mode, the only mode showing the agree button,
            // so onSucceedV2 relies on it being non-null.
            dataBase = DataBase(getContext(), UserInfo::class.java)
        } else {
            view.visibility = View.GONE
        }

        view.findViewById<Button>(R.id.agree).withTrigger().click {
            goLogin()
        }
    }

    fun goLogin() {
//登录
        getSharedPreferencesHelper()!!.putValue("mobile", intent.getStringExtra("phone"))
        val map = HashMap<String, String>()
        map["mobile"] = intent.getStringExtra("phone")
        map["code"] = intent.getStringExtra("code")
        map["action"] = "2"//注册
        map["is_agree"] = "1"//已经同意用户协议
        map["merchant_sign"] = UrlConfig.merchantSign
        // A missing or empty open_id is sent as an empty string rather than left out.
        if (TextUtils.isEmpty(intent.getStringExtra("open_id"))) {
            map["openid"] = ""//open_id
        } else {
            map["openid"] = intent.getStringExtra("open_id")//open_id
        }
        postUrl(HttpTaskID.LOGIN, UrlConfig.USER_LOGIN, map, true, true, UserInfoModel::class.java)
    }

    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        when (what) {
            HttpTaskID.LOGIN -> {
                // Old user data is deleted before the response data is saved, so the delete cannot
                // remove the new record.
                dataBase!!.delete("user")
                val model = (modelClass as UserInfoModel)
                ByL.e("userInfoModel:" + model.data.toString())
                dataBase!!.save(model.data)//保存用户信息
                // Only an is_payclass of exactly "1" goes to the index screen; any other value
                // goes to class subscription.
                if (model.data.is_payclass == "1") {
                    //智慧中心
                    val intent = Intent(getContext()!!, JYIndexActivity::class.java)
                    startActivity(intent)
                } else {
                    goSubscribeClass()
                }
                ByActivityPageManager.getInstance().finishActivity(JYLoginActivity::class.java)
                ByActivityPageManager.getInstance().finishActivity(JYBindingPhoneActivity::class.java)
                finish()
            }
        }
    }

    override fun onFailedV2(what: Int, modelClass: Any) {
        super.onFailedV2(what, modelClass)
    }

    /**
     * 跳新手报名引导页或者解锁新课页
     */
    fun goSubscribeClass() {
        // If a subscription screen already exists, every tracked activity is finished before a new
        // one starts.
        if (ByActivityPageManager.getInstance().isExit(JYSubscribeClassActivity::class.java)) {
            ByActivityPageManager.getInstance().finishAllActivity()
        }
        startActivity(Intent(getContext(), JYSubscribeClassActivity::class.java))
    }
}

/*
 * Collects a phone number and verification code and hands them to the agreement screen in login
 * mode, which performs the registration. The login button stays disabled until both fields hold
 * text, and this is rechecked on every change to either field. A code request posts the number,
 * and only a successful response starts the code field's countdown. The countdown is cancelled
 * when the screen is destroyed.
 */
package com.evrebex.ui.user.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import co.rensalin.global.HttpTaskID
import co.rensalin.global.UrlConfig

import com.evrebex.R
import com.evrebex.base.JYActivityBase
import com.evrebex.bean.BaseModel
import com.evrebex.utils.click
import com.evrebex.utils.withTrigger
import com.evrebex.widget.JYEditText.JYEditText
import com.evrebex.widget.JYEditText.OnTextChangeListener

import java.sql.SQLException
import java.util.HashMap

class JYBindingPhoneActivity : JYActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_bingingphone)
        setCtenterTitle("绑定手机")
        // Resolves the close icon from the current theme attribute. If the theme does not define
        // it, the default mipmap is used. The array is recycled once the id is read.
        val array = getContext()!!.theme.obtainStyledAttributes(
                intArrayOf(
                        R.attr
                                .icon_sheet_icon_guanbi
                )
        )
        val resourceId = array.getResourceId(0, R.mipmap.sheet_icon_guanbi)
        array.recycle()
        getTitleBar()!!.setLeftImage(resourceId)
        setListener()
    }

    private fun setListener() {
        //登录
        findViewById<Button>(R.id.loginbtn).setEnabled(false)
        // This screen's own open_id extra is passed through unchanged, so it reaches the login
        // request built by the agreement screen.
        findViewById<Button>(R.id.loginbtn).withTrigger().click {
            startActivity(Intent(getContext(), JYAgreementActivity::class.java).apply {
                putExtra("login", true)
                putExtra("phone", findViewById<JYEditText>(R.id.phone).getEditText().text.toString())
                putExtra("code", findViewById<JYEditText>(R.id.code).getEditText().text.toString())
                putExtra("open_id", intent.getStringExtra("open_id"))
            })
        }
        //手机发生变化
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
        //获取验证码事件
        findViewById<JYEditText>(R.id.code).getCodeListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //判断手机号是否为空
                if (TextUtils.isEmpty(findViewById<JYEditText>(R.id.phone).getEditText().text)) {
                    showToastFiled("请输入手机号码")
                    return
                }
                //获取验证码的网络请求
                sendCode()

            }

        })
        //协议点击
        findViewById<TextView>(R.id.agreement).withTrigger().click {
            // Opened without the login flag, so the agreement screen hides its agree button and
            // only shows the text.
            getContext()?.let { mIntent(it, JYAgreementActivity::class.java) }
        }
    }

    /**
     * Enables login only when both fields are non-empty; for example, a filled phone with an empty
     * code keeps it disabled.
     */
    fun isChangeBtnStatus() {
        //判断按钮是否可以点击
        findViewById<Button>(R.id.loginbtn).setEnabled(
                !TextUtils.isEmpty(findViewById<JYEditText>(R.id.phone).getEditText().text.toString()) && !TextUtils.isEmpty(
                        findViewById<JYEditText>(R.id.code).getEditText().text.toString()
                ))
    }

    fun sendCode() {
        //发送验证码

        val map = HashMap<String, String>()
        map["mobile"] = findViewById<JYEditText>(R.id.phone).getEditText().text.toString()
        // Uses the register action, the same action the agreement screen sends with its login
        // request.
        map["action"] = "2"//注册是2，登入是1
        postUrl(HttpTaskID.USER_CODE, UrlConfig.USER_CODE, map, true, true, BaseModel::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the countdown started after a successful code request.
        findViewById<JYEditText>(R.id.code).cancelTimer()
    }

    @Throws(SQLException::class)
    override fun onSucceedV2(what: Int, modelClass: Any) {
        super.onSucceedV2(what, modelClass)
        when (what) {
            HttpTaskID.USER_CODE -> {
                // The countdown starts only once the server confirms the request, not when the
                // button is tapped.
                findViewById<JYEditText>(R.id.code).startTimer()
                //验证码发送成功 开启计时 重置状态内部已经维护
            }
        }
    }

    override fun onFailedV2(what: Int, modelClass: Any) {
        super.onFailedV2(what, modelClass)
    }
}

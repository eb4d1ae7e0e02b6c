/*
 * Shows the USER_DISCLAIMER page in the inherited web view, with a bottom bar holding an agree
 * button. The button starts disabled and grey, and only becomes usable when page script reaches
 * the bottom callback. Tapping it opens JYStudentEditActivity, passing along the incoming student
 * extra, and then closes this screen.
 */
package com.evrebex.ui.me.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button

import co.rensalin.global.UrlConfig

import com.evrebex.R
import com.evrebex.base.JYWeActivityBase
import com.evrebex.ui.index.bean.StudentInfo
import com.evrebex.ui.user.scriptInterface.JyAgreementInterface
import com.evrebex.ui.user.scriptInterface.OnGoBottomListener
import com.evrebex.utils.click
import com.evrebex.utils.withTrigger

class JYDisclaimerActivity : JYWeActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With a null root, the layout_ attributes on the inflated root are ignored, and addView
        // applies the container's default params.
        var view = LayoutInflater.from(this).inflate(R.layout.l_bottomview, null)
        bottom_customview.addView(view)
        val agree=view.findViewById<Button>(R.id.agree)
        agree.text = "我已阅读并同意"

        init(UrlConfig.USER_DISCLAIMER)

        val jai = JyAgreementInterface()
        // the agree button becomes usable once the page has been scrolled to the bottom
        jai.setOnGoBottomListener(object : OnGoBottomListener {
            override fun goBottom() {
                view.findViewById<Button>(R.id.agree).setBackgroundResource(R.drawable.btn_radius50_cea665_normal)
                view.findViewById<Button>(R.id.agree).setEnabled(true)
            }
        })
        // Page script reaches this interface through the global name "android", so that name must
        // match what the page calls.
        mWebView.addJavascriptInterface(jai, "android");
        mWebView.settings.setSupportZoom(false);
        mWebView.settings.setBuiltInZoomControls(false);

        view.findViewById<Button>(R.id.agree).setBackgroundResource(R.drawable.btn_radius50_e6e8ef)
        view.findViewById<Button>(R.id.agree).setEnabled(false)
        view.findViewById<Button>(R.id.agree).withTrigger().click {
            // Requires the launching intent to carry a StudentInfo under "student"; a missing or
            // differently typed extra makes this cast throw.
            startActivity(Intent(getContext(), JYStudentEditActivity::class.java).putExtra("student", intent.getSerializableExtra("student") as StudentInfo))
            // The screen is finished, so going back from the edit screen does not land on this
            // page again.
            this@JYDisclaimerActivity.finish()
        }
    }
}

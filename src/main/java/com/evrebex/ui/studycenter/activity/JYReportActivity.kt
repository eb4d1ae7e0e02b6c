/*
 * Shows the report layout with an empty centred title and loads the img_wuke mipmap into the
 * nodate view; it has no other logic.
 */
package com.evrebex.ui.studycenter.activity

import android.os.Bundle
import co.zenlenix.utils.ByImageLoaderUtils
import com.evrebex.R
import com.evrebex.base.JYActivityBase
import kotlinx.android.synthetic.main.a_report.*

class JYReportActivity : JYActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_report)
        setCtenterTitle("")
        ByImageLoaderUtils.getInstance().displayIMG(R.mipmap.img_wuke, nodate, context!!)
    }
}

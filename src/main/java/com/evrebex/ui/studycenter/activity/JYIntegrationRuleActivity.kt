/*
 * Opens the points rules page by passing the rule URL to the base activity's init.
 */
package com.evrebex.ui.studycenter.activity

import android.os.Bundle

import co.rensalin.global.UrlConfig

import com.evrebex.base.JYWeActivityBase

open class JYIntegrationRuleActivity : JYWeActivityBase() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(UrlConfig.INTEGRATION_RULE)
    }
}

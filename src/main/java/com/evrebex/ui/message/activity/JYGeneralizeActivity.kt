/*
 * Activity that passes the intent's "url" extra to the base class's init during onCreate.
 */
package com.evrebex.ui.message.activity

import android.os.Bundle

import com.evrebex.base.JYWeActivityBase

class JYGeneralizeActivity:JYWeActivityBase(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(intent.getStringExtra("url"))
    }
}

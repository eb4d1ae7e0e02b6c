/*
 * WeChat user profile: openid, unionid, nickname, headimgurl, location, language, privilege list,
 * sex stored as Int.
 */
package com.evrebex.ui.me.bean

data class WeChatInfo(

    var city: String,
    var country: String,
    var headimgurl: String,
    var language: String,
    var nickname: String,
    var openid: String,
    var privilege: List<Any>,
    var province: String,
    var sex: Int,
    var unionid: String

)

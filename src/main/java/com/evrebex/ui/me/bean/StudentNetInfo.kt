/*
 * Minimal student record holding only sid plus the chenghu term, both mutable strings.
 */
package com.evrebex.ui.me.bean

data class StudentNetInfo(

    var sid: String,
    var chenghu: String                    //称呼

)

/*
 * Student record pairing sid and name with two separate address-term strings, all mutable.
 */
package com.evrebex.ui.me.bean

data class StudentCode(

    var sid: String,
    var name: String,
    var appellation: String,                // 称呼
    var chenghu: String                    //称呼

)

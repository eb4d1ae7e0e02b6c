/*
 * A linked student; being Serializable lets a whole Patriarch be serialized.
 */
package com.evrebex.ui.me.bean

import java.io.Serializable

data class PatriarchStudent(
    var sid:String,
    var name:String,
    var chenghu:String
):Serializable

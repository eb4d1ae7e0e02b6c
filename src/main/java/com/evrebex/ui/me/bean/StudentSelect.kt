/*
 * Pairs a student sid with its is_bang value, both kept as String.
 */
package com.evrebex.ui.me.bean

data class StudentSelect(

    var sid : String,
    var is_bang: String

)

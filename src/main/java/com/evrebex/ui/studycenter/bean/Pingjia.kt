/*
 * Keeps three score strings and an introduce text together in one value.
 */
package com.evrebex.ui.studycenter.bean

data class Pingjia(
    var hands_practice_score:String,
    var self_exploration_score:String,
    var cooperation_score:String,
    var introduce: String
)

/*
 * One task with id, name, score, status, button text, and finished and total progress, all strings
 * defaulting to empty.
 */
package com.evrebex.ui.studycenter.bean

data class IntegralTask(
    var id: String = "",
    var name: String = "",
    var score: String = "",
                   var status:String="",
                   var button:String="",
                        var total_number:String = "",//总进度
                   var finish_number:String = "" )//已完成进度

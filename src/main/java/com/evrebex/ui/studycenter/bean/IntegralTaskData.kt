/*
 * Holds a list of IntegralTask entries together with a jifen string.
 */
package com.evrebex.ui.studycenter.bean

data class IntegralTaskData(
    var list:List<IntegralTask>,
    var jifen: String
)

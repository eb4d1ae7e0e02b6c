/*
 * One record with revenue type, class-hour info, execution time and integral, all stored as
 * strings.
 */
package com.evrebex.ui.studycenter.bean

data class IntegralRecord(var revenue_type: String, var classhourinfo: String, var execution_time: String, var integral: String)

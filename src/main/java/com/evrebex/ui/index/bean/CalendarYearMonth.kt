/*
 * Groups a month string with its CalendarDay entries in a mutable ArrayList.
 */
package com.evrebex.ui.index.bean

data class CalendarYearMonth(var month:String, var days:ArrayList<CalendarDay>)

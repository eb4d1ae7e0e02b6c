/*
 * Describes one day by date, day and week strings plus classname list.
 */
package com.evrebex.ui.index.bean

data class CalendarDay(var date:String, var day:String, var week:String, var classname:ArrayList<String>)

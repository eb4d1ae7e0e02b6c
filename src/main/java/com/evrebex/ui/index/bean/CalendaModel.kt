/*
 * Carries a read-only CalendarYearMonth list; generated equality and copy ignore BaseModel.
 */
package com.evrebex.ui.index.bean

import com.evrebex.bean.BaseModel

data class CalendaModel(val data: List<CalendarYearMonth>):BaseModel(){
}

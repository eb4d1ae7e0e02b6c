/*
 * Holds one day of the calendar list, with its date, day, week and class names.
 */
package com.evrebex.ui.index.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.evrebex.ui.index.adapter.JYCalendarAllAdapter

import java.util.ArrayList

data class ExpandableCalendarDay(
    var date: String,
    var day: String,
    var week: String,
    var classname: ArrayList<String>
) :
    MultiItemEntity {

    /**
     * Always reports TYPE_LEVEL_1, so the adapter shows it as a child row.
     */
    override fun getItemType(): Int {
        return JYCalendarAllAdapter.TYPE_LEVEL_1
    }

}

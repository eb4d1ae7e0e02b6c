/*
 * Month header of the calendar list: an expandable item whose children are ExpandableCalendarDay
 * rows.
 */
package com.evrebex.ui.index.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.evrebex.ui.index.adapter.JYCalendarAllAdapter

data class ExpandableCalendarYearMonth(
    var month: String
) : AbstractExpandableItem<ExpandableCalendarDay>(),
    MultiItemEntity {
    override fun getItemType(): Int {
      return    JYCalendarAllAdapter.TYPE_LEVEL_0
    }

    /**
     * Fixed at 0, matching the TYPE_LEVEL_0 returned by getItemType.
     */
    override fun getLevel(): Int {
        return 0;
    }


}

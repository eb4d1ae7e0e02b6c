/*
 * Pairs a growth record with a view type for multi-type lists.
 */
package com.evrebex.ui.growup.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class GrowEultil (private val itemType: Int,private val mGrowingUp: GrowingUp?):MultiItemEntity{
    override fun getItemType() = itemType
    /**
     * Throws if constructed with a null record.
     */
    val growingUp: GrowingUp
        get() = mGrowingUp!!

    companion object {
        var SINGLE_IMG=0
        var MUCH_IMG=1
    }
}

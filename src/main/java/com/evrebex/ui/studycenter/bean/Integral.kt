/*
 * Describes one row of a multi-type list with title, earning, expenditure and blank row types. The
 * constructor used sets itemType, and only the record constructor attaches an IntegralRecord.
 */
package com.evrebex.ui.studycenter.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class Integral : MultiItemEntity {
    companion object {
        val TITLE = 1
        val EARNING_RECORD = 2
        val EXPENDITURE_RECORD = 3
        val BLANK = 4
    }

    private var itemType: Int = 0
        private set
    override fun getItemType() = itemType
    private var integral = "0.00"
    /**
     * Stays null unless the record constructor ran, in which case getIntegralRecord throws
     * NullPointerException.
     */
    private var integralRecord: IntegralRecord? = null

    //addNull异常
    fun getIntegralRecord() = integralRecord ?: throw NullPointerException()

    /**
     * Creates rows with no record, such as TITLE or BLANK.
     */
    constructor(itemType: Int) {
        this.itemType = itemType
    }

    constructor(itemType: Int, integralRecord: IntegralRecord) {
        this.itemType = itemType
        this.integralRecord = integralRecord
    }

    constructor(itemType: Int, integral: String) {
        this.itemType = itemType
    }
}

/*
 * Gives a multi-type list adapter each item's fixed type code through getItemType; remark and path
 * start empty.
 */
package com.evrebex.ui.studycenter.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class SubmitWork(private val itemType: Int): MultiItemEntity {
    override fun getItemType() = itemType

    companion object{
        /**
         * Type codes are 0, 1 and 2; FILE and FILE_T cannot be reassigned from outside this class.
         */
        val REMARK = 0
        var FILE = 1
            private set
        var FILE_T = 2
            private set
    }

    var remark = ""
    var path = ""

    /**
     * Builds an item of the given type with its remark filled in.
     */
    constructor(itemType: Int, remark: String) : this(itemType) {
        this.remark = remark
    }

}

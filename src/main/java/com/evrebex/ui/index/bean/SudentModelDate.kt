/*
 * Payload holding the StudentInfo list carried by SudentModel.
 */
package com.evrebex.ui.index.bean

data class SudentModelDate(
    var list: List<StudentInfo>
)

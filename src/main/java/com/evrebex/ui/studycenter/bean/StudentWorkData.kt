/*
 * Pairs a file name with its fileurl string for one attached file.
 */
package com.evrebex.ui.studycenter.bean

data class StudentWorkData(
    var name: String,
    var fileurl: String
)

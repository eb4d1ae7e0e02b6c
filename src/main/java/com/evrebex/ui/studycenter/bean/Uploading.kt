/*
 * Pairs a name with a fileurl string, in the same shape as StudentWorkData.
 */
package com.evrebex.ui.studycenter.bean

data class Uploading(
    var name: String,
    var fileurl: String
)

/*
 * Holds a single uptoken string.
 */
package com.evrebex.ui.studycenter.bean

data class UpToken(
    var uptoken: String
)

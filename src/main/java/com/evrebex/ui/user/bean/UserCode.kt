/*
 * Holds a single mutable is_new string value for a user.
 */
package com.evrebex.ui.user.bean

data class UserCode(
        var is_new: String
)

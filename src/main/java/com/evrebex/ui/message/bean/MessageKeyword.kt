/*
 * Pairs a keyword name with its content, listed inside MessageContent.
 */
package com.evrebex.ui.message.bean

data class MessageKeyword (
        var name: String,
        var content: String
)

/*
 * One record of six required, non-null, mutable string fields, compared by value.
 */
package com.evrebex.ui.me.bean

data class InOutRecords(
        var id: String,
        var date: String,
        var student_name: String,
        var parent_name: String,
        var appellation: String,
        var classify: String
)

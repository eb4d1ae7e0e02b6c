/*
 * Describes one file record, and every field, including is_shoucang, is a non-null String.
 */
package com.evrebex.ui.studycenter.bean

data class DatumFile(
    var id: String,
    var file_id: String,
    var file_name: String,
    var file_url: String,
    var filename: String,
    var fileurl: String,
    var is_shoucang: String
)

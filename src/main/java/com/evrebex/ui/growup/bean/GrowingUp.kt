/*
 * One growth-record entry: author details, creation time, status, category, text content, attached
 * files, tags and type, mostly held as strings.
 */
package com.evrebex.ui.growup.bean

import com.evrebex.ui.studycenter.bean.DatumFile

data class GrowingUp(var id:String,var admin_name:String,var admin_sex:String,var admin_avatar:String,
                     var create_at:String,var star:String,var status:String,var classify_name:String,var content:String,
                     var file_url:MutableList<DatumFile>,var tag:MutableList<Tag>,var type:String)

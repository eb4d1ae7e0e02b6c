/*
 * Holds one notification entry with its category, category id, template id, summary, title and
 * read state, all as mutable strings.
 */
package com.evrebex.ui.message.bean

data class NotifyMessage(var classify: String,//消息分类
                         var classify_id: String,//消息所属分类id
                         var id: String,//消息模板id
                         var intro: String,//简介
                         var title: String,//消息标题
                         var type: String) {//0未读，1已读
}

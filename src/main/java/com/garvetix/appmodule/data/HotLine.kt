/*
 * Read-only record of one listed item with title, cover, jump link, hot value and sort position.
 */
package com.garvetix.appmodule.data

data class HotLine(
    val columnName: String,
    val contentId: Int,
    val contentParentId: Int,
    val cover: String,
    val jumpUrl: String,
    val createBy: String,
    val createTime: String,
    val flag: Int,
    val hot: Int,
    val id: Int,
    val plate: String,
    val reason: String,
    val sort: Int,
    val title: String
)

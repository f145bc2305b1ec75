/*
 * Read-only record of twenty-six properties: fourteen strings, eleven Ints and the banner list of
 * strings, all non-null.
 */
package com.garvetix.appmodule.data

/**
 * No parameter has a default, so construction needs all twenty-six values, and releaseTime stays
 * an unparsed String.
 */
data class HomeDialogUnread(
    val img: String,
    val releaseTime: String,
    val columnId: Int,
    val remark: String,
    val videoId: String,
    val title: String,
    val content: String,
    val stocks: String,
    val likeNum: Int,
    val columnFlag: Int,
    val digest: String,
    val id: Int,
    val state: Int,
    val text: String,
    val serialNumber: String,
    val icId: Int,
    val level: Int,
    val author: String,
    val authorType: Int,
    val banner: List<String>,
    val url: String,
    val commentNum: Int,
    val forwardNum: Int,
    val readNum: Int,
    val videoCover: String,
    val columnName: String
)

package com.garvetix.appmodule.data

/**
 * 我的报道
 */
data class MyRecord(
    val author: String,
    val authorType: Int,
    val commentNum: Int,
    val content: String,
    val forwardNum: Int,
    val icId: Int,
    val id: Int,
    val columnId: Int,
    val img: String,
    val level: Int,
    val likeNum: Int,
    val name: String,
    val readNum: Int,
    val releaseTime: String,
    val columnName: String,
    val remark: String,
    val serialNumber: String,
    val state: Int,
    val stocks: String,
    val title: String,
    val url: String
)

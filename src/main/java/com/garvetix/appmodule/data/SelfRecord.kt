/*
 * Carries one content record's fields in a data class; most are read-only, while hasExpand,
 * hasRead and digest can change after construction.
 */
package com.garvetix.appmodule.data

import com.garvetix.tougu.data.HomeBannerData

/**
 * Mutable constructor properties take part in equals and hashCode, so changing them alters
 * equality.
 */
data class SelfRecord(
    val author: Any,
    val id: String,
    val authorType: Int,
    val commentNum: Int,
    val content: String,
    val forwardNum: Int,
    val icId: Any,
    val img: String?,
    val level: Int,
    val likeNum: Int,
    val name: String?,
    val columnName: String?,
    val columnId: String?,
    val readNum: Int,
    val releaseTime: String?,
    val text: String?,
    val remark: String,
    val serialNumber: String,
    val state: Int,
    val hasAuth: Int,
    val columnFlag: Int,
    val stocks: String,
    val url: String?,
    val banner: List<HomeBannerData>?,
    var hasExpand: Boolean = false,
    var hasRead: Boolean = false,
    val title: String?,
    var digest: String?

 )

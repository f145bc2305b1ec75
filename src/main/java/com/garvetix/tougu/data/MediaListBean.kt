/*
 * Holds one media entry as immutable, all-required fields; the data class compares and copies
 * instances by value.
 */
package com.garvetix.tougu.data

data class MediaListBean(
    val columnId: Int,
    val columnName: String,
    val mediaCode: String,
    val mediaId: Int,
    val mediaName: String,
    val mediaShort: String,
    val mediaThumbnail: String,
    val mediaType: String,
    val mediaUrl: String,
    val note: String,
    val quoteCnt: Int
)

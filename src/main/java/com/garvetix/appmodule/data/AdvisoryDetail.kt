/*
 * Holds one advisory record as a plain mutable value: text, counts, ids and a list of stock price
 * entries, with only the behavior a Kotlin data class generates.
 */
package com.garvetix.appmodule.data

/**
 * No property has a default, so every argument must be passed and only ic may be null; since all
 * are var, equals and hashCode follow current values.
 */
data class AdvisoryDetail(
    var img: String,
    var releaseTime: String,
    var thumb: String,
    var advisorySerialNumber: String,
    var author: String,
    var authorType: Int,
    var columnId: Long,
    var description: String,
    var videoId: String,
    var label: String,
    var title: String,
    var likeUserId: Long,
    var stocks: String,
    var url: String,
    var likeNum: Int,
    var commentNum: Int,
    var advisoryContent: String,
    var digest: String,
    var name: String,
    var videoCover: String,
    var ic: AdvisoryDetailIc?,
    var stockPrices: List<AdvisoryDetailPrice>,
    var columnSerialNumber: String
)

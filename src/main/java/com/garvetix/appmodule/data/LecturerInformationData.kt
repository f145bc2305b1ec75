/*
 * Immutable holder pairing a list of MyRecord entries with Order entries and paging-related
 * counters and flags.
 */
package com.garvetix.appmodule.data

data class LecturerInformationData(
    val countId: String,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Int,
    val optimizeCountSql: Boolean,
    val orders: List<Order>,
    val pages: Int,
    val records: List<MyRecord>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)

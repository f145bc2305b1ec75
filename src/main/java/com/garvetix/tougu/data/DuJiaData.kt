/*
 * Carries the integer fields current, size, pages and total, a nullable list of Record entries,
 * and untyped countId and maxLimit values.
 */
package com.garvetix.tougu.data

data class DuJiaData(
    val countId: Any,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Any,
    val optimizeCountSql: Boolean,
    val orders: List<Any>,
    val pages: Int,
    val records: List<Record>?,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)

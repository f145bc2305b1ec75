/*
 * Holds Int counters, Boolean flags and MutableList fields of SuggestOrder and Record; generated
 * equality follows list contents, even after mutation.
 */
package com.garvetix.appmodule.data

data class HistorySuggestData(
    val countId: String,
    val current: Int,
    val hitCount: Boolean,
    val maxLimit: Int,
    val optimizeCountSql: Boolean,
    val orders: MutableList<SuggestOrder>,
    val pages: Int,
    val records: MutableList<Record>,
    val searchCount: Boolean,
    val size: Int,
    val total: Int
)

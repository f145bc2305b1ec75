/*
 * Groups a list of Stock entries under one day string.
 */
package com.garvetix.appmodule.data

data class KingHistoryData(
    val day: String,
    val stockPoolHistoryList: List<Stock>
)

/*
 * Holds a top stock record with its source, jump link and maximum increase.
 */
package com.garvetix.tougu.data

data class StockRecordTop(
    val columnId: Int,
    val from: String,
    val jumpUrl: String,
    val fromType: Int,
    val id: Int,
    val maxIncrease: Double,
    val stock: String,
    val stockName: String
)

/*
 * Immutable record linking a stock code and name to its pool, column, date and maximum increase.
 */
package com.garvetix.appmodule.data

data class StockPoolTopData(
    val columnId: Int,
    val date: String,
    val maxIncrease: Float,
    val poolId: Long,
    val stockCode: String,
    val stockName: String
)

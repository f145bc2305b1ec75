/*
 * Read-only record pairing a stock and its name with a search count and time.
 */
package com.garvetix.appmodule.data

data class HotStockData(
    val searchCount: Int,
    val searchTime: String,
    val stock: String,
    val stockName: String
)

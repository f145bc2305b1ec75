/*
 * Groups three strings: a search time, a stock and a stock name.
 */
package com.garvetix.tougu.data

data class BatchSave(
    val searchTime: String,
    val stock: String,
    val stockName: String
)

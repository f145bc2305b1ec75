/*
 * Immutable record of a stock code and name with title, rate, date, links and ids.
 */
package com.garvetix.appmodule.data

data class GoodData(
    val date: String,
    val url: String,
    val goodUrl: String,
    val rate: Float,
    val simulationId: Long,
    val stockCode: String,
    val stockName: String,
    val storageId: Long,
    val title: String
)

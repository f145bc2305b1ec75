/*
 * Immutable record of one stock position, with its amount, prices, asset value, profits, rates and
 * start and end times.
 */
package com.garvetix.appmodule.data

data class Storage(
    val hasAuth: Int,
    val amount: Int,
    val goodUrl: String,
    val costPrice: Float,
    val profitRate: Double,
    val todayProfitRate: Float,
    val type: Int,
    val simulationId: Int,
    val stockCode: String,
    val assets: Float,
    val stockName: String,
    val todayProfit: Float,
    val rate: Double,
    val price: Float,
    val userStock: Int,
    val startTime: String,
    val endTime: String,
    val id: Int,
    val profit: Float
)

/*
 * Flat record for one stock entry in a pool's top list, holding its amount, cost and current
 * price, total and daily profit figures, simulation id and start and end times.
 */
package com.garvetix.appmodule.data

/**
 * userStock is the only var, so it alone can change after construction; equals and hashCode
 * include it, so changing it changes equality.
 */
data class StockPoolGoodTopData(val amount: Int, val assets: Float, val costPrice: Float,
                            val endTime: String, val goodUrl: String, val id: Int,
                            val price: Float, val profit: Float, val profitRate: Float,
                            val rate: Float,val  simulationId: Int, val startTime: String,
                            val stockCode: String,val stockName: String,val todayProfit: Float,
                            val todayProfitRate: Float,val type: Int, var userStock: Int
)

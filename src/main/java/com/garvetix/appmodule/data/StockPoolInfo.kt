/*
 * Mutable-in-part record of one stock pool column with its stocks, unfollowed stocks, label, first
 * stock day and an ic value of type LectTeacheInfo.
 */
package com.garvetix.appmodule.data

/**
 * hasAuth defaults to -1 when omitted, and stockLabel is typed Any, so it accepts a value of any
 * type.
 */
data class StockPoolInfo(var columnId: Int , var columnName: String,  val img: String, var hasAuth: Int = -1,
                         val stocks: List<Stock2P5>, val stockLabel: Any,
                         val firstStockDay: String, var introduce: String, var ic: LectTeacheInfo,
                         var unfollowed: List<Stock2P5>, var showHistory:Int)

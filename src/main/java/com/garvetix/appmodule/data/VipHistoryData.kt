/*
 * Holds StockPoolHistory entries for one day; only stockDay is reassignable.
 */
package com.garvetix.appmodule.data

data class VipHistoryData(
    val day: String,
    var stockDay: String,
    val stockPoolHistoryList: List<StockPoolHistory>
)

/*
 * Holds a stock pool column with its stocks and dated pool entries, and some of its properties can
 * be reassigned.
 */
package com.garvetix.appmodule.data

/**
 * hasAuth defaults to -1 and isShowAll to false; reassigning a var changes equals and hashCode.
 */
data class VipStockPool(
        var columnId: Long,
        var columnName: String,
        val img: String,
        var hasAuth: Int = -1,
        var introduce: String,
        val stocks: List<Stock2P5>,
        val stockLabel: Any,
        val firstStockDay: String,
        val date: List<PersonalStockPool>,
        var isShowAll: Boolean = false
)

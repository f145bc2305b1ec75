/*
 * An immutable record of stock, stockName, maxIncrease and createTime, all stored as strings.
 */
package com.garvetix.appmodule.data

data class WeeklyX(
    val createTime: String,
    val maxIncrease: String,
    val stock: String,
    val stockName: String
)

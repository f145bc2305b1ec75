/*
 * Stock entry: names, Float inPrice, text maxIncrease, and a LiveMsgData message.
 */
package com.garvetix.appmodule.data

data class FeaturedStand(
    val stockName: String,
    val stock: String,
    val inPrice: Float,
    val maxIncrease: String,
    val imMsgVo: LiveMsgData
)

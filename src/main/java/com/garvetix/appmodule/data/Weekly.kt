package com.garvetix.appmodule.data

/**
 * maxIncrease is a String, so numeric comparison needs parsing first.
 */
data class Weekly(
    val createTime: String,
    val maxIncrease: String,
    val stock: String,
    val stockName: String
)

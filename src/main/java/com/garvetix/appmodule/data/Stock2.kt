/*
 * Holds one stock entry as read-only values, with prices kept as whole numbers and creation times
 * kept as strings.
 */
package com.garvetix.appmodule.data

/**
 * As a data class, equality, hashCode, toString and copy are generated from all seventeen
 * constructor properties.
 */
data class Stock2(
    val addImg: String,
    val addReason: String,
    val addTag: List<String>,
    val createTime: String,
    val createTimeStr: String,
    val currentPrice: Int,
    val hasReport: Boolean,
    val icName: String,
    val icNumber: String,
    val id: Int,
    val optionalFlag: Boolean,
    val position: String,
    val reportUrl: String,
    val stock: String,
    val stockName: String,
    val stopDeficitPrice: Int,
    val stopSurplusPrice: Int
)

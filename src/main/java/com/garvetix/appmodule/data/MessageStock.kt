/*
 * Holds one stock record as an immutable data class; every field except the Int id is kept as
 * text, including the prices.
 */
package com.garvetix.appmodule.data

data class MessageStock(
    val id: Int,
    val name: String,
    val code: String,
    val inPrice: String,
    val riskPrice: String,
    val attentionPrice: String,
    val targetPrice: String,
    val follow: String,
    val technology: String,
    val base: String,
    val position: String,
    val maxIncrease: String,
    val reason: String,
    val moments: String
)

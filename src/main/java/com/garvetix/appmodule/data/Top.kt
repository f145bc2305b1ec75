/*
 * Holds one immutable record in which amounts, profit figures, reasons and timestamps are kept as
 * strings, while id, simulationId and status are integers.
 */
package com.garvetix.appmodule.data

/**
 * Every property is non-null and has no default, so each one must be supplied on construction.
 */
data class Top(
    val amount: String,
    val asset: String,
    val createdBy: String,
    val createdTime: String,
    val endTime: String,
    val goodUrl: String,
    val id: Int,
    val investmentName: String,
    val last_amount: String,
    val liveForward: List<String>,
    val profit: String,
    val profitRate: String,
    val purchaseReason: String,
    val sellReason: String,
    val serialNumber: String,
    val simulationId: Int,
    val startTime: String,
    val status: Int,
    val stockCode: String,
    val stockName: String,
    val type: String,
    val updatedTime: String
)

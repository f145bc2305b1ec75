/*
 * Immutable holder for a stock server address, keeping both the host and the port as strings.
 */
package com.garvetix.appmodule.data

data class StockUrl(
    val stock_base_ip: String,
    val stock_base_port: String
)

/*
 * Holds a stock pool label's column id, description, id and name.
 */
package com.garvetix.tougu.data

data class StockPoolLabel(
    val columnId: Int,
    val description: String,
    val id: Int,
    val name: String
)

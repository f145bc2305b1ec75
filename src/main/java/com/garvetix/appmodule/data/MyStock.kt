/*
 * Holds a column's stock lists, image, first stock day and name.
 */
package com.garvetix.appmodule.data

data class MyStock(
    val stockLabel: List<Stock2P5>,
    val img: String,
    val columnId: Int,
    val firstStockDay: String,
    var stocks: List<Stock2P5>,
    val columnName: String
)

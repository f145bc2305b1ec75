/*
 * Groups a column's name, id, image and first stock day with two Stock2P5 lists.
 */
package com.garvetix.appmodule.data

data class LastVictory(
    val stockLabel: List<Stock2P5>,
    val img: String,
    val columnId: Int,
    val firstStockDay: String,
    val stocks: List<Stock2P5>,
    val columnName: String
)

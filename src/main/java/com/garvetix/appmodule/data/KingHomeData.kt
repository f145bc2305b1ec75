/*
 * Bundles a column id and an image string with a StockLabel list.
 */
package com.garvetix.appmodule.data

data class KingHomeData(
    val columnId: Int,
    val img: String,
    val stockLabel: List<StockLabel>
)

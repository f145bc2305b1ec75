/*
 * Pairs a label with its stocks; select defaults to false and, as a constructor property, counts
 * in equals and hashCode.
 */
package com.garvetix.appmodule.data

data class StockLabel(
    val labelDescription: String,
    val labelId: Int,
    val labelName: String,
    val stocks: List<Stock>,
    var select:Boolean=false
    )

/*
 * Immutable value pairing a label's id, name and description with its Stock2P5 list.
 */
package com.garvetix.appmodule.data

data class ShortVipLabel(
    val labelId: Int,
    val labelName: String,
    val labelDescription: String,
    val stocks: List<Stock2P5>
)

/*
 * Immutable holder of labeled action parameters, with a non-null list of message stocks.
 */
package com.garvetix.appmodule.data

data class ActionParameterShortVip(
    val label: String,
    val labelId: Int,
    val contentId: Int,
    val type: Int,
    val stocks: List<MessageStock>
)

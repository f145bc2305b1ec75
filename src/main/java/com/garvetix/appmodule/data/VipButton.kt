/*
 * Immutable VIP button record holding its stocks and an untyped weeklies value.
 */
package com.garvetix.appmodule.data

@Deprecated("v2.7废弃")
data class VipButton(
        val id: Int,
        val hasAuth: Int,
        val img: String,
        val introduce: String,
        val name: String,
        val stocks: List<Stock2P5>,
        val weeklies: Any
)

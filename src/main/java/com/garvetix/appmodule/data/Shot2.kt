/*
 * Like Shot1 without publicityElem, but circMv, clsAmt and tvrRate are Int here; only userStock
 * can be reassigned.
 */
package com.garvetix.appmodule.data

data class Shot2(
    val circMv: Int,
    val clsAmt: Int,
    val code: String,
    val demonScr: Int,
    val highlight: Int,
    val lastTime: String,
    val name: String,
    val shot: Int,
    val tradeDate: String,
    val tvrRate: Int,
    var userStock: Int
)

/*
 * Another data class shaped like Shot2. userStock is its only var, so changing any other field
 * needs copy().
 */
package com.garvetix.appmodule.data

data class Shot4P(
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

/*
 * Has the same fields and types as Shot2 but is a distinct class, so its generated equals never
 * matches a Shot2.
 */
package com.garvetix.appmodule.data

data class Shot3(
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

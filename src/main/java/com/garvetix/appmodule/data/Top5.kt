/*
 * Holds one stock entry; userStock is its only var, so it alone can change after construction.
 */
package com.garvetix.appmodule.data

data class Top5(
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

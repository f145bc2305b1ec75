/*
 * Holds one record keyed by code and name as a data class. publicityElem may be null, and both it
 * and userStock can be reassigned after construction.
 */
package com.garvetix.appmodule.data

import com.garvetix.appmodule.netty.data.elem.PublicityElem

data class Shot1(
    val circMv: Double,
    val clsAmt: Double,
    val code: String,
    val demonScr: Int,
    val highlight: Int,
    val lastTime: String,
    val name: String,
    val shot: Int,
    val tradeDate: String,
    val tvrRate: Double,
    var publicityElem: PublicityElem?,
    var userStock: Int
) {
}

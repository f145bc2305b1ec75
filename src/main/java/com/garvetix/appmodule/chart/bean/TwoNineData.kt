/*
 * Immutable data record pairing a stock and its name with an end time, a level, a display index
 * and two rise-fall values.
 */
package com.garvetix.appmodule.chart.bean

data class TwoNineData(
    val endTime:String,
    val level : Int,
    val nineRiseFall : Double,
    val showIndex : Int,
    val stock : String,
    val stockName: String,
    val threeRiseFall : Double,
)

package com.garvetix.appmodule.chart.bean

/**
 * Every amount, ratio and time is held as a String, so callers must parse values before doing
 * arithmetic; nothing here checks format or emptiness.
 */
data class CapitalFlow2(
    val largeIn: String,//	大单净流入额
    val largeNet: String,//	大单净额
    val largeNetRatio: String, //	大单净流入-净占比
    val largeOut: String,//	大单净流出额

    val mainNet: String, //	主力净流入
    val mainNetRatio: String,//	主力净流入-净占比

    val middleIn: String,//	中单净流入额
    val middleNet: String,//	中单净额
    val middleNetRatio: String, //	中单净流入-净占比
    val middleOut: String,//	中单净流出额

    val smallIn: String,//	小单净流入额
    val smallNet: String,//	小单净额
    val smallNetRatio: String, //	小单净流入-净占比
    val smallOut: String,//	小单净流出额

    val superIn: String,//	特大单净流入额
    val superNet: String, //	超大单净额
    val superNetRatio: String, //	特大单净流入-净占比
    val superOut: String,//	特大单净流出额

    val time: String,//	时间
    val net: String,//	净流入
    val totalAmount: String//	总额
)

package com.garvetix.appmodule.chart.bean

/**
 * 资金流向bean
 * @property time String 日期
 * @property totalAmount String 总成交额
 * @property net String 资金总净额
 * @property largeIn String 大单流入
 * @property largeOut String 大单流出
 * @property largeNet String 大单净额
 * @property middleIn String 中单流入
 * @property middleOut String 中单流出
 * @property middleNet String 中单净额
 * @property smallIn String 小单流入
 * @property smallOut String 小单流出
 * @property smallNet String 小单净额
 * @property mainNet String 主力净额
 */
data class Sh(
    val largeIn: String,//大单流入
    val largeNet: String,//大单净额
    val largeNetRatio: String,//大单净占比
    val largeOut: String,//大单流出
    val mainNet: String,//主力净额
    val mainNetRatio: String,//主力净占比
    val middleIn: String,//中单流入
    val middleNet: String,//中单净额
    val middleNetRatio: String,//中单净占比
    val middleOut: String,//中单流出
    val smallIn: String,//小单流入
    val smallNet: String,//小单净额
    val smallNetRatio: String,//小单净占比
    val smallOut: String,//小单流出
    val superIn: String,//超大单流入
    val superNet: String,//超大单净额
    val superNetRatio: String,//超大单净占比
    val superOut: String,//超大单流出
    val time: String,
    val net: String,//资金总净额
    val totalAmount: String,//总成交额
)

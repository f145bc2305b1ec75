package com.garvetix.appmodule.chart.bean

/**
 * Amounts and ratios stay as Strings, so sums or comparisons need parsing first; equality compares
 * all twenty fields as text.
 */
data class MarketMoney(
    val largeIn: String, // 大单流入
    val largeNet: String, // 大单净额
    val largeNetRatio: String, // 大单净占比
    val largeOut: String, // 大单流出
    val mainNet: String, // 主力净流入
    val mainNetRatio: String, // 主力净占比
    val middleIn: String, // 中单流入
    val middleNet: String, // 中单净额
    val middleNetRatio: String, // 中单净占比
    val middleOut: String, // 中单流出
    val smallIn: String, // 小单流入
    val smallNet: String, // 小单净额
    val smallNetRatio: String, // 小单净占比
    val smallOut: String, // 小单流出
    val superIn: String, // 超大单流入
    val superNet: String, // 超大单净额
    val superNetRatio: String, // 超大单净占比
    val superOut: String, // 超大单流出
    val totalAmount: String, // 总金额
    val utime: String // 更新时间
)

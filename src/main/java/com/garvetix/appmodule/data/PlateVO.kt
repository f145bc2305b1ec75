package com.garvetix.appmodule.data

/**
 * Every field is mutable; increase and change are whole Long values, not decimals.
 */
data class PlateVO(
        var code: String, //板块code
        var name: String, //板块名称
        var increase: Long, //涨跌幅
        var change: Long, //涨跌额
        var leader: String, //领涨code
        var leaderName: String, //领涨名称
        var upCount: Int,//上涨数量
        var downCount: Int,//下跌数量
        var totalVal: Long, //成交额
        var totalVol: Long //成交量
)

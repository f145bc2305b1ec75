package com.garvetix.appmodule.data

/**
 * Prices are Double, so compare them with a tolerance rather than exact equality.
 */
data class AdvisoryDetailPrice(

        var limitDownPrice: Double, //跌停价
        var upDownPrice: Double, //涨跌价
        var lowPrice: Double, //最低价
        var highPrice: Double, //最高价
        var limitUpPrice: Double, //涨停价
        var closingPrice: Double, //收盘价
        var currentPrice: Double, //当前价格
        var stock: String, //标识
        var upDownRatio: Double //涨跌比


)

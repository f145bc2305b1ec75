package com.garvetix.appmodule.chart.bean

// 港股
data class HKMoney(
    val dayNetAmtIn: String, //	当日净流入总额
    val dayNetAmtInSH: String, //	沪向
    val dayNetAmtInSZ: String, //	深向

    val utime: String//	时间
)

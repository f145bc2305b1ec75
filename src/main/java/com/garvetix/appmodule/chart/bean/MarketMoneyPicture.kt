package com.garvetix.appmodule.chart.bean

/**
 * hs, hkSH, hkSZ and hk share the Sz element type.
 */
data class MarketMoneyPicture(
    val cy: List<Cy>, // 创业板资金流向
    val hs: List<Sz>, // 沪深两市资金流向
    val sh: List<Sh>, // 上海资金流向
    val sz: List<Sz>, // 深圳资金流向
    val hkSH: List<Sz>, // 沪港通资金流向
    val hkSZ: List<Sz>, // 深港通资金流向
    val hk: List<Sz>, // 港股资金流向
    val utime: String // 更新时间
)

package com.garvetix.appmodule.data

/**
 * Every market list is non-null by type, but any may be empty.
 */
data class SmMoneyChartMap constructor(
    var cy: List<SmMoneyChart>,//创业板
    var hs: List<SmMoneyChart>,//沪深
    var sh: List<SmMoneyChart>,//上海
    var sz: List<SmMoneyChart>,//深圳
    var hk: List<SmMoneyChart>,//港股通
    var hkSH: List<SmMoneyChart>,//沪港通
    var hkSZ: List<SmMoneyChart>,//深港通
    var utime: Long
)

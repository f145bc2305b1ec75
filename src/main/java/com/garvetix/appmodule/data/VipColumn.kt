package com.garvetix.appmodule.data

/**
 * 股票池分类(de)数据类
 */
data class VipColumn (
    val columnId : Int,
    val name : String,
    val labels: List<ShortVipLabel>,
    var img: String,
    var goldUrl: String,
    var latestDay: String
)

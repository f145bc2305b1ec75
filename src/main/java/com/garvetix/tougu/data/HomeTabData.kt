package com.garvetix.tougu.data

/**
 * 首页投顾TAB 数据
 */
data class HomeTabData(
    //方案id
    val id: Int,
    //方案名称
    val name: String,
    var select:Boolean=false
)

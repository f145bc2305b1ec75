package com.garvetix.appmodule.data

/**
 * 获取本人购买(de)股票池情况 数据类
 */
data class VipInfo (
    val name: String,
    val lastDay: Int,
    val img: String,
    var goodsLevel: Int,
    var icoUrl: String
)

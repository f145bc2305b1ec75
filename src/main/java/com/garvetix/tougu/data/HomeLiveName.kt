package com.garvetix.tougu.data

/**
 * 首页直播--分类名称
 */
data class HomeLiveName(
    val homeCode: Int,
    val homeName: String
)

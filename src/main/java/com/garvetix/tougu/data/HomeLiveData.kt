package com.garvetix.tougu.data

/**
 * 首页 直播数据对象
 */
data class HomeLiveData(
    val backgroudImg: String,
    val backgroundImg: String,
    val coverImg: String,
    val introduction: String?,
    val name: String?,
    val icId: String,
    val roomId: String,
    var roomName: String="热门直播"
)

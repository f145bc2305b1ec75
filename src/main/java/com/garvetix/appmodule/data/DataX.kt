package com.garvetix.appmodule.data

import com.google.gson.annotations.SerializedName

/**
 * 视频列表
 */
data class DataX(
    @SerializedName(value = "VideoDate",alternate = ["videoTime"])
    var VideoDate: String,
    var sort: Int,
    var videoId: Long,
    @SerializedName(value = "VideoImg",alternate = ["videoCover"])
    var VideoImg: String,
    var VideoIntro: String,
    @SerializedName(value = "VideoNm",alternate = ["videoName"])
    var VideoNm: String,
    @SerializedName(value = "VideoTimes",alternate = ["videoLength"])
    var VideoTimes:Int,
    var WatchedTimes: Int,
    var grpId: Int,
    var playTime: Int,
    var introImg: String,
    var videoThumbnail: String,
    var note: String,
    var isSelect: Boolean = false,//是否选中
    var hasAuth: Boolean = false//时否有权限
)

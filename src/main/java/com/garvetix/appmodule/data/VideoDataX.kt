package com.garvetix.appmodule.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Open so VideoShowData can extend it. Every parameter has a default, which gives a no-arg
 * constructor. Serializable, so Java serialization of VideoShowData keeps these fields too.
 */
open class VideoDataX(
    var grpId: Long = 0L,
    var hasAuth: Boolean = false,
    var introImg: String = "",
    var note: String = "",
    var playCnt: Int = 0,
    var playTime: Int = 0,
    var sort: Int = 0,
    var videoCover: String = "",
    var videoId: Long = 0,
    var videoLength: Int = 0,
    var videoName: String = "",
    var videoThumbnail: String = "",
    var videoTime: String = "",
    var Id: Int = 0,
    var VideoIntro: String = "",
    @SerializedName("WatchedTimes")
    var watchedTimes: Int = 0,
    /**是否选中，默认没选中*/
    var isSelect: Boolean = false
) : Serializable

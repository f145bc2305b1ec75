/*
 * Holds one video list entry parsed by Gson, where each annotated field accepts either its
 * capitalised JSON key or the alternate lower-case key. getShowData then copies the parsed values
 * into a VideoShowData for display.
 */
package com.garvetix.appmodule.data

import com.google.gson.annotations.SerializedName

// 视频列表
data class VedioData(
    var Id: Int,
    @SerializedName(value = "VideoId",alternate = ["videoId"])
    var VideoId: Long,
    @SerializedName(value = "VideoNm",alternate = ["videoName"])
    var VideoNm: String,
    var VideoIntro: String,
    @SerializedName(value = "VideoImg",alternate = ["videoCover"])
    var VideoImg: String,
    @SerializedName(value = "VideoTimes",alternate = ["videoLength"])
    var VideoTimes:Int,
    @SerializedName(value = "VideoDate",alternate = ["videoTime"])
    var VideoDate:String,
    @SerializedName(value = "WatchedTimes",alternate = ["playTime"])
    var WatchedTimes:Int,
    var sort:Int,
    var hasAuth: Boolean = false//时否有权限
){
   /**
    * Builds a new VideoShowData on each call and copies eight fields across. VideoIntro and
    * VideoImg are not carried over.
    */
   fun getShowData():VideoShowData{
       var data = VideoShowData()
       data.Id = Id
       data.videoId = VideoId
       data.videoName = VideoNm
       data.videoLength = VideoTimes
       data.videoTime = VideoDate
       // The value here may have come from a JSON "playTime" key, because of the alternate name on
       // WatchedTimes.
       data.watchedTimes = WatchedTimes
       data.sort = sort
       data.hasAuth = hasAuth
       return data
   }
}

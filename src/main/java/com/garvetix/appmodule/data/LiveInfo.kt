/*
 * Describes one live session parsed by Gson and turns its first stream address into a
 * VideoShowData for playback.
 */
package com.garvetix.appmodule.data

import android.text.TextUtils
import com.google.gson.annotations.SerializedName

data class LiveInfo(
   var Abstract: String,
   var Assistant: String,
   @SerializedName("IsVideoTime") var isVideoTime: Int,
   var Lecturer: String,
   @SerializedName("LiveName") var liveName: String,
   var StatDate: String,
   var EndDate: String, var LiveStream: List<String>
) {
   /**
    * Builds a new object on each read; LiveStream[0] throws on an empty list, so test isHasLiveUrl
    * first.
    */
   val videoShowData: VideoShowData
      get() {
         val videoShowData = VideoShowData()
         videoShowData.videoName = liveName
         videoShowData.videoUrl = LiveStream[0]
         videoShowData.isLive = true
         return videoShowData
      }

   /**
    * Requires at least one stream whose first entry is non-empty.
    */
   val isHasLiveUrl: Boolean
      get() = LiveStream != null && LiveStream.size > 0 && !TextUtils.isEmpty(
         LiveStream[0]
      )
}

package com.garvetix.appmodule.data

import com.google.gson.annotations.SerializedName

/**
 * totalCnt is set on its own and is not derived from Data.size.
 */
data class VideoLst(
        var Data: List<VideoDataX>,
        @SerializedName("TotalCnt") var totalCnt: Int
)

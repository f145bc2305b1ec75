package com.garvetix.appmodule.data

/**
 * TotalCnt is set on its own and is not derived from Data.size.
 */
data class VideoLst(
        var Data: List<VideoDataX>,
        var TotalCnt: Int
)

/*
 * Serializable, mutable holder for a switch to another video: its list position, URL, live flag
 * and id.
 */
package com.garvetix.appmodule.data

import java.io.Serializable

/**
 * 视频切换
 */
class VideoChangeData : Serializable {
    var position = 0
    var videoUrl: String = ""
    var isLive = false
    /**
     * -1 means no id was given, as with the no-arg constructor.
     */
    var videoId: Long = -1L

    constructor()
    constructor(position: Int, videoUrl: String, isLive: Boolean = false, videoId: Long) {
        this.position = position
        this.videoUrl = videoUrl
        this.isLive = isLive
        this.videoId = videoId
    }
}

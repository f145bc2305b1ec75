/*
 * Playback bean whose generated equals and hashCode cover only the URL and live flags, not the
 * inherited VideoDataX fields.
 */
package com.garvetix.appmodule.data

import java.io.Serializable

/**
 * 视频播放bean
 */
data class VideoShowData(
    var videoUrl: String = "",
    var isLive: Boolean = false,
    var isOffLive: Boolean = false,
) : VideoDataX(), Serializable {
    /**
     * 是否可播放
     */
    fun isCanPlay(): Boolean {
        return videoUrl.isNotEmpty()
    }

    /**
     * 获取播放位置
     */
    fun getPlayPosition(): Int {
        // Percent watched, truncated: watchedTimes 30 with videoLength 120 gives 25.
        return (watchedTimes * 1.0 / videoLength * 100).toInt()
    }

    /**
     * 设置当前进度
     */
    fun setCurrentPosition(progress: Int) {
        // Reverse of getPlayPosition: progress 25 with videoLength 120 sets watchedTimes to 30.
        watchedTimes = (progress * 1.0 / 100 * videoLength).toInt()
    }
}

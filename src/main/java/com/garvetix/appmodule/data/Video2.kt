/*
 * Immutable video record with counts, cover, id, name and type; videoUrl is typed Any rather than
 * String.
 */
package com.garvetix.appmodule.data

data class Video2(
        val playCnt: Int,
        val videoCover: String,
        val videoId: Long,
        val videoLength: Int,
        val videoName: String,
        val videoTime: String,
        val videoType: Int,
        val videoUrl: Any
)

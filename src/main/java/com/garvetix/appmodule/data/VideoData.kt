/*
 * Immutable video entry holding ids, column and group, sort order, cover and thumbnail images,
 * length and time, with data-class equality and copy.
 */
package com.garvetix.appmodule.data

data class VideoData(
    val columnId: Int,
    val columnNum: String,
    val grpId: Int,
    val introImg: String,
    val sort: Int,
    val videoCover: String,
    val videoId: String,
    val videoLength: Int,
    val videoName: String,
    val videoThumbnail: String,
    val videoTime: String
)

/*
 * Carries one video's column, group, ordering, image and timing fields.
 */
package com.garvetix.appmodule.data

/**
 * Every field is read-only and has no default.
 */
data class CourseVideoData(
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

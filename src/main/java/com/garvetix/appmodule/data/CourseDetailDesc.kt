/*
 * Describes one course room, with its optional video list.
 */
package com.garvetix.appmodule.data

/**
 * Only fans and followed are var, so they can change in place; videos is null when omitted.
 */
data class CourseDetailDesc(
    val icId:Int,
    val icName:String,
    val icLabel:String,//ic标签
    val avatar:String,//头像
    val roomId:String,
    var fans:String,
    val id:Int,
    var followed:Int,//是否关注
    val roomName:String,
    val introduce:String,
    val type:Int,
    val status: Int,
    val videos: List<Video>? = null
)

package com.garvetix.appmodule.data

//老师的直播列表
data class TeacherLiveData(
        val liveColumn: List<VideoLiveMsg>,
        val videos: List<CourseVideoData>
)

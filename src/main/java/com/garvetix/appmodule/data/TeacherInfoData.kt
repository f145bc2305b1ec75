package com.garvetix.appmodule.data

//老师信息
data class TeacherInfoData(
    val avatar: String,
    val id: Int,
    val name: String,
    val desc: String,
    val serialNum: String,
    val tag: String
)

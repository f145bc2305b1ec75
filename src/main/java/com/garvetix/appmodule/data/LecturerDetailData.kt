package com.garvetix.appmodule.data

/**
 * 老师信息实体类
 */
data class LecturerDetailData(
    val avatar: String,
    val coverImg: String,
    val description: String,
    val introduction: String,
    val label: String,
    val name: String,
    val roomId: String,
    val serialNum: String,
    val title: String
)

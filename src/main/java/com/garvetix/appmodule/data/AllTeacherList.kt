package com.garvetix.appmodule.data

/**
 * Only fans, followed and hasCurriculum can change after construction; liveId is the one nullable
 * field.
 */
data class AllTeacherList(
    val role: Int,//身份
    val curriculum: List<LiveColumn>,//专栏
    val icId: Int,
    val avatar: String,//头像
    val lives: List<Live>,//直播间
    val liveType: Int,//内容类型
    val desc: String,
    var fans: String,//粉丝
    var followed: Int,
    val introduction: String,//简介
    val label: String,//标签
    val liveId: Int?,//直播室id
    val name: String,//昵称
    val serialNum: String,//编号
    var hasCurriculum: Boolean//是否有专栏
)

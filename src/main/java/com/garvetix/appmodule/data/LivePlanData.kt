package com.garvetix.appmodule.data

/**
 * All fields are read-only; dates and times stay strings, and equality compares every field.
 */
data class LivePlanData(
    val columnId: Int, // 所属栏目id
    val dateFrom: String, // 开始日期
    val dateTo: String, // 结束日期
    val note: String, // 备注
    val planCover: String, // 直播封面
    val planId: Int, // 直播计划id
    val planIntro: String, // 计划简介
    val planLecturer: String, // 计划老师输入名字
    val planLecturerId: Int, // 计划老师id
    val planName: String, // 直播计划名称
    val timeFrom: String, // 开始时间
    val timeTo: String, // 结束时间
    val weekDays: Int // 直播的星期
)

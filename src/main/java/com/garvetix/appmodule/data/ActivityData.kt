package com.garvetix.appmodule.data

// 活动
data class ActivityData (
    val activityCover: String, //活动背景图片
    val activityIcon: String, //活动图标
    val activityId: Int, //活动ID
    val activityInfo: String, //活动内容
    val activityName: String, //活动名称
    val activityRecordId: String, //用户参与活动记录ID
    val activityUrl: String, //前往活动地址
    val endTime: String, //结束时间
    val introImg: String,  //活动引导图
    val joinAfterText: String, //已参与活动按钮文字
    val joinBeforeText: String, //参与活动按钮文字
    val note: String, //活动规则
    var hasJoin: Boolean,  //是否已参与
    val startTime: String //开始时间
)

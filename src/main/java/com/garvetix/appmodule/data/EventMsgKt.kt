/*
 * Declares compile-time string constants whose values are their own names in lower case; JvmName
 * lets Java read them as static fields of EventMsgKt, not EventMsgKtKt.
 */
@file:JvmName("EventMsgKt")

package com.garvetix.appmodule.data

const val SHOW_BUY_COURSE_DIALOG = "show_buy_course_dialog"

//点击课程头部某一个视频进行播放
const val CLICK_COURSE_INFO_LIST_ITEM = "click_course_info_list_item"
//点击直播间某一个视频进行播放
const val CLICK_LIVE_VIDEO_LIST_ITEM = "click_live_video_list_item"

//默认播放视频
const val PLAY_DEFAULT_VIDEO = "play_default_video"

//课程授权
const val COURSE_AUTH = "course_auth"

/**
 * 进入登录页面
 */
const val TO_LOGIN = "to_login"

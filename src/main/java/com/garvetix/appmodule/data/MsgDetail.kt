package com.garvetix.appmodule.data

/**
 * 消息详情
 */
data class MsgDetail(
    val chatId: Int,
    val extn: String,
    val fromUserInfo: FromUserInfo,
    val msgClass: Int,
    val msgContent: String,
    val msgFrom: Long,
    val msgId: Int,
    val msgSeq: Int,
    val msgTo: Int,
    val msgType: Int,
    val sendTime: String
)

package com.garvetix.appmodule.data

/**
 * 消息
 */
data class Msg(
    val chatId: Long,
    val extn: String,
    val flag: Int,
    val fromUserInfo: FromUserInfo,
    val msgClass: Int,
    val msgContent: String?,
    val msgContentTheme: String,
    val msgFrom: Long,
    val msgId: Long,
    val msgSeq: Int,
    val msgTo: Long,
    val msgType: Int,
    val quoteId: Int,
    val redone: Int,
    val sendTime: String
)

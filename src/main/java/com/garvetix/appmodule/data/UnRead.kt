/*
 * Immutable summary of one chat, carrying its peer's ToUserInfo and last update time.
 */
package com.garvetix.appmodule.data

data class UnRead(
    val chatId: Long,
    val chatType: Int,
    val lastMsg: String,
    //最后聊天记录
    val lastMsgId: Long,
    val toUserInfo: ToUserInfo,
    //未读数
    val undoCnt: Int,
    val updateTime: String
)

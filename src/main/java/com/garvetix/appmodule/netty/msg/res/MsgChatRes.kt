/*
 * Chat-summary response for MsgOp.MSG_CHAT holding the chat, from-user and to-user ids, a UserInfo
 * profile, the recall count and the latest message.
 */
package com.garvetix.appmodule.netty.msg.res

import com.garvetix.appmodule.netty.msg.BaseRes
import com.garvetix.appmodule.netty.msg.MsgOp

class MsgChatRes(
    var chatId: Long,
    var chatType: Int,
    var fromUserId: Long,
    var toUserId: Long,
    var UserInfoVo: UserInfo,
    /**
     * 撤销消息次数
     */
    var undoCnt: Int,
    var updateTime: String,
    var lastMsgId: Long,
    var lastMsg: String,
    ) : BaseRes(MsgOp.MSG_CHAT) {


}

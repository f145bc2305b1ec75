/*
 * Message response that, unlike its siblings, extends LiveMsgData rather than BaseRes and adds
 * nothing of its own.
 */
package com.garvetix.appmodule.netty.msg.res

import com.garvetix.appmodule.data.ContentMsgQuick
import com.garvetix.appmodule.data.FromUserInfoData
import com.garvetix.appmodule.data.LiveMsgData

/**
 * Each parameter is forwarded positionally to LiveMsgData in this list's order, so reordering here
 * would misroute same-typed values such as msgFrom and msgTo; isBlack defaults to true.
 */
class MsgRes(
    chatId: Long,
    extn: String,
    msgContentTheme: String,
    fromUserInfo: FromUserInfoData,
    msgClass: Int,
    msgContent: String,
    msgFrom: Long,
    msgId: Int,
    flag: Int,
    msgSeq: Int,
    msgTo: Long,
    redone: Int,
    msgType: Int,
    sendTime: String,
    isBlack: Boolean = true,
    msgContentQuick: ContentMsgQuick?,

    ) : LiveMsgData(
    chatId, extn, msgContentTheme, fromUserInfo, msgClass, msgContent, msgFrom, msgId,
    flag, msgSeq, msgTo, redone, msgType, sendTime, isBlack, msgContentQuick) {

}

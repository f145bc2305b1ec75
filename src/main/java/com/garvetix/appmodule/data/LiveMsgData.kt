/*
 * Carries one live-room chat message as a BaseRes tagged MsgOp.MSG, storing each constructor value
 * in a mutable property whose setter only assigns. dealMsg turns msgContent into ordered
 * ChatMsgData segments in dealInfo. It clears any earlier result first, and it picks the plain or
 * split path using DefMsgUtils.isImg and isAudio. compareTo orders messages by msgId.
 */
package com.garvetix.appmodule.data

import android.text.TextUtils
import com.garvetix.appmodule.netty.msg.BaseRes
import com.garvetix.appmodule.netty.msg.MsgOp
import com.garvetix.appmodule.utils.DefMsgUtils
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 文 件 名: LiveMsgData
 * 描    述: 直播间消息组件
 */
open class LiveMsgData(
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
    @Deprecated("废弃")
    var isBlack: Boolean = true,
    msgContentQuick: ContentMsgQuick?
) : BaseRes(MsgOp.MSG), Comparable<LiveMsgData> {

    /**
     * Starts null and is not set anywhere in this class.
     */
    var playUrlTime : String ? = null

    /**
     * 说明：用于处理消息用
     */
    var dealInfo = mutableListOf<ChatMsgData>()
    var msgContentQuick: ContentMsgQuick? = msgContentQuick
    var redone: Int = redone
        set(value) { field = value }
    var chatId: Long = chatId
        set(value) { field = value }
    var extn: String = extn
        set(value) { field = value }
    var fromUserInfo: FromUserInfoData = fromUserInfo
        set(value) { field = value }
    var msgClass: Int = msgClass
        set(value) { field = value }
    var msgType: Int = msgType
        set(value) { field = value }
    var msgContentTheme: String = msgContentTheme
        set(value) { field = value }
    var msgTo: Long = msgTo
        set(value) { field = value }
    var msgContent: String = msgContent
        set(value) { field = value }
    var msgId: Int = msgId
        set(value) { field = value }
    var msgSeq: Int = msgSeq
        set(value) { field = value }
    var msgFrom: Long = msgFrom
        set(value) { field = value }
    var sendTime: String = sendTime
        set(value) { field = value }
    var flag: Int= flag
        set(value) { field = value }
    /**
     * 处理消息
     * 说明：生成消息组件
     */
    fun dealMsg() {
        // Clearing first makes repeated calls replace the segments rather than append duplicates.
        dealInfo.clear()
        if (TextUtils.isEmpty(msgContent)) {
            // Empty content becomes a single empty text segment, which keeps dealInfo non-empty
            // after the call.
            dealInfo.add(ChatMsgData(1, ""))
        } else if (!DefMsgUtils.isImg(msgContent) && !DefMsgUtils.isAudio(msgContent)) {
            // Taken only when both DefMsgUtils checks return false; the whole content then becomes
            // one type-1 text segment.
            dealInfo.add(ChatMsgData(1, msgContent))
        } else {
            // Matches either token kind, and the lazy group ends at the first ]. Each match is
            // kept whole, brackets included, as a type-2 segment.
            val pattern =
                Pattern.compile("\\[img=(.*?)\\]|\\[audio=(.*?)\\]")
            val m: Matcher =
                pattern.matcher(msgContent)
            var index = 0
            while (m.find()) {
                val str = m.group()
                // Non-empty text between the previous token's end and this token's start becomes a
                // type-1 segment. For example, "hello[audio=x.amr]" gives (1,"hello") and then
                // (2,"[audio=x.amr]").
                if (m.start() > index) {
                    val cut: String = msgContent.substring(index, m.start())
                    dealInfo.add(
                        ChatMsgData(
                            1,
                            cut
                        )
                    )
                }
                dealInfo.add(
                    ChatMsgData(
                        2,
                        str
                    )
                )
                // 将index定位到一个转义字符的末尾
                index = m.end()
            }
            // 添加最后一个转义字符之后的文字
            if (index < msgContent.length) {
                // Adds the text after the last token. When nothing matched, index is still 0, so
                // this adds the whole content as one type-1 segment. It is skipped in the example
                // above because index equals the length.
                val cut: String = msgContent.substring(index, msgContent.length)
                dealInfo.add(
                    ChatMsgData(
                        1,
                        cut
                    )
                )
            }
            if (dealInfo.size == 0) {
                dealInfo.add(
                    ChatMsgData(
                        1,
                        msgContent
                    )
                )
            }
        }
    }

    /**
     * Compares only msgId, so messages with the same msgId compare as 0 whatever their other
     * fields hold.
     */
    override fun compareTo(other: LiveMsgData): Int {
        return when {
            msgId < other.msgId -> -1
            msgId > other.msgId -> 1
            else -> 0
        }
    }
}

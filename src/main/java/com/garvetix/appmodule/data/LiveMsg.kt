/*
 * Holds one live-room chat message read from JSON by Gson, with @SerializedName mapping the keys
 * whose names differ from the properties. dealMsg fills dealInfo with ordered ChatMsgData segments
 * built from msg. Until it is called dealInfo stays empty, and each call rebuilds it. compareTo
 * sorts messages by id.
 */
package com.garvetix.appmodule.data

import android.text.TextUtils
import java.util.regex.Matcher
import java.util.regex.Pattern
import com.google.gson.annotations.SerializedName

/**
 * 文 件 名: LiveMsg
 * 描    述: 直播间消息组件
 */
data class LiveMsg(
    var Attach: Attach?,
    @SerializedName("ID") var id: Int,
    var IsMe: Boolean,
    @SerializedName("Msg") var msg: String,
    @SerializedName("MsgDate") var msgDate: String,
    var MsgType: Int,
    var UserAbstract: String,
    @SerializedName("UserAvatar") var userAvatar: String,
    var UserHome: String,
    @SerializedName("UserName") var userName: String,
    var UserTypeId: Int,
    var UserTypeNM: String,
    var Valid: Int,
    var IsRead: Boolean,
    var UserOtherInfo: LiveUser?
) : Comparable<LiveMsg> {
    var playUrlTime : String ? = null
    /**
     * Segments in message order: type 1 holds plain text, and type 2 holds a whole [img=...] or
     * [audio=...] token.
     */
    var dealInfo = mutableListOf<ChatMsgData>()

    /**
     * 处理消息
     * 说明：消息组件
     */
    fun dealMsg() {
        dealInfo.clear()
        if (TextUtils.isEmpty(msg)) {
            // An empty message still yields one empty text segment, so dealInfo is never empty
            // after dealMsg.
            dealInfo.add(ChatMsgData(1, ""))
        } else if (!msg.contains("[img=") && !msg.contains("[audio=")) {
            dealInfo.add(ChatMsgData(1, msg))
        } else {
            // Lazy groups stop at the first ], so "[img=a]b]" matches only "[img=a]". For
            // "hi[img=a.png]bye" this gives (1,"hi"), (2,"[img=a.png]"), then (1,"bye").
            val pattern = Pattern.compile("\\[img=(.*?)\\]|\\[audio=(.*?)\\]")
            val m: Matcher = pattern.matcher(msg)
            var index = 0
            while (m.find()) {
                val str = m.group()
                // Text before a token is added only when it is non-empty, so adjacent tokens or a
                // token at position 0 produce no blank segments.
                if (m.start() > index) {
                    val cut: String = msg.substring(index, m.start())
                    dealInfo.add(ChatMsgData(1, cut))
                }
                dealInfo.add(ChatMsgData(2, str))
                // 将index定位到一个转义字符的末尾
                index = m.end()
            }
            // 添加最后一个转义字符之后的文字
            if (index < msg.length) {
                val cut: String = msg.substring(index, msg.length)
                dealInfo.add(ChatMsgData(1, cut))
            }
            if (dealInfo.size == 0) {
                dealInfo.add(ChatMsgData(1, msg))
            }
        }
    }
    /**
     * Orders by id only, so messages with equal IDs compare as 0 even when their other fields
     * differ.
     */
    override fun compareTo(other: LiveMsg): Int {
        return when {
            id < other.id -> -1
            id > other.id -> 1
            else -> 0
        }
    }
}

package com.garvetix.appmodule.data

import android.text.TextUtils
import java.util.regex.Pattern
import com.google.gson.annotations.SerializedName

data class TopMsg(
    var ID: Int,
    var UserAvatar: String,
    var UserName: String,
    var UserTypeId: Int,
    var UserTypeNM: String,
    var UserAbstract: String,
    var UserHome: String,
    var MsgType: Int,
    @SerializedName("Msg") var msg: String,
    var MsgDate: String,
    var Valid: Int,
    var UserOtherInfo: LiveUser?,
) {
    var playUrlTime: String? = null


    //解析后的消息
    var dealInfo: MutableList<ChatMsgData> = mutableListOf()

    /**
     * Rebuilds dealInfo from msg in order: type 1 is plain text, type 2 a whole tag. E.g.
     * "hi[img=a]yo" gives (1,"hi"), (2,"[img=a]"), (1,"yo").
     */
    fun dealMsg() {
        if (dealInfo == null) {
            dealInfo = mutableListOf()
        } else {
            // Cleared so a repeated call does not append duplicate segments.
            dealInfo.clear()
        }
        if (TextUtils.isEmpty(msg)) {
            // An empty msg still yields one empty text segment.
            dealInfo?.add(ChatMsgData(1, ""))
        } else {
            if (msg.contains("[img=") || msg.contains("[audio=")) {
                // Non-greedy groups stop at the first "]", so adjacent tags come out separately.
                val pattern = Pattern.compile("\\[img=(.*?)\\]|\\[audio=(.*?)\\]")
                val matcher = pattern.matcher(msg)
                var end = 0
                //拆分
                while (matcher.find()) {
                    val msgTag = matcher.group()
                    // 处理纯文本部分
                    if (matcher.start() > end) {
                        val msgText = msg.substring(end, matcher.start())
                        dealInfo?.add(ChatMsgData(1, msgText))
                    }
                    //添加标签
                    dealInfo?.add(ChatMsgData(2, msgTag))
                    //重置偏移量
                    end = matcher.end()
                }
                // 处理结尾
                if (end < msg.length) {
                    val msgText = msg.substring(end, msg.length)
                    dealInfo?.add(ChatMsgData(1, msgText))
                }
                // A marker without a closing "]", e.g. "[img=a", matches nothing, so the whole msg
                // becomes one text segment.
                if (dealInfo!!.size == 0) {
                    dealInfo?.add(ChatMsgData(1, msg))
                }
            } else {
                dealInfo?.add(ChatMsgData(1, msg))
            }
        }
    }
}

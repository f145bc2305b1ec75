/*
 * Pairs a message type code with its raw content string and classifies that content through
 * DefMsgUtils checks and exact text matches.
 */
package com.garvetix.appmodule.data

import com.garvetix.appmodule.utils.DefMsgUtils

data class ChatMsgData(var type: Int, var items: String) {

    val isImg: Boolean
        get() = DefMsgUtils.isImg(items)

    val isVoice: Boolean
        get() = DefMsgUtils.isAudio(items)

    /**
     * Matches only when items equals the marker text exactly, with no trimming.
     */
    val isOpenLive: Boolean
        get() = items == "直播已开始"

    val isCloseLive: Boolean
        get() = items == "直播已结束"

    /**
     * Also counts stock content, which neither isImg nor isVoice covers.
     */
    val isNotText: Boolean
        get() = DefMsgUtils.isImg(items)
                || DefMsgUtils.isAudio(items)
                || DefMsgUtils.isStock(items)
}

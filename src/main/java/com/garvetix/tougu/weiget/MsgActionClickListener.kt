/*
 * Callback asked to send a chat message of a given type, possibly as a retry.
 */
package com.garvetix.tougu.weiget

interface MsgActionClickListener {
    //发送消息
    fun onSendMessageAct(msg: String, mstType: Int, retry: Boolean)
}

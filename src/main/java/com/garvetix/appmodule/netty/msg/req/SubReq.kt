/*
 * Subscribe request whose serialization first drops its chats from MsgParser's pending-unsubscribe
 * set, then writes the whole object as JSON.
 */
package com.garvetix.appmodule.netty.msg.req

import com.garvetix.appmodule.netty.msg.BaseReq
import com.garvetix.appmodule.netty.msg.MsgOp
import com.garvetix.appmodule.netty.msg.MsgParser
import com.garvetix.appmodule.netty.until.GsonHelper

/**
 * 订阅推送
 */
class SubReq : BaseReq(MsgOp.SUB) {

    /**
     * 群 id
     */
    var chat: MutableList<String> = mutableListOf()

    override fun toSocketMsg(): String {
        MsgParser.clearUnSub(chat)
        return GsonHelper.newInstance().toJson(this)
    }
}

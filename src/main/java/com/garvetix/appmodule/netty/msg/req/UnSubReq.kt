/*
 * Unsubscribe request that adds its chats to MsgParser's pending-unsubscribe set when serialized;
 * a CANCEL reply listing them removes them again.
 */
package com.garvetix.appmodule.netty.msg.req

import com.garvetix.appmodule.netty.msg.BaseReq
import com.garvetix.appmodule.netty.msg.MsgOp
import com.garvetix.appmodule.netty.msg.MsgParser
import com.garvetix.appmodule.netty.until.GsonHelper

/**
 * 取消订阅推送
 */
public class UnSubReq : BaseReq(MsgOp.CANCEL) {

    /**
     * 群 id
     */
    var chat: MutableList<String> = mutableListOf()

    override fun toSocketMsg(): String {
        MsgParser.putUnSub(chat)
        return GsonHelper.newInstance().toJson(this)
    }
}

package com.garvetix.appmodule.netty.msg.req

import com.garvetix.appmodule.netty.msg.BaseReq
import com.garvetix.appmodule.netty.msg.MsgOp

/**
 * 登录请求
 */
data class LoginReq(
    /**
     * 客户端档次登录的 token
     */
    var token: String?,

    /**
     * 客户端最后保存的消息 id
     */
    var localSeq: Long?): BaseReq(MsgOp.LOGIN)

package com.garvetix.appmodule.netty.msg.req

import com.garvetix.appmodule.netty.msg.BaseReq
import com.garvetix.appmodule.netty.msg.MsgOp

/**
 * 拉取用户消息
 */
data class PullReq(
    var seq_min: Long,
    var seq_max: Long): BaseReq(MsgOp.PULL)

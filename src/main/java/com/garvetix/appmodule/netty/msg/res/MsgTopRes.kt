package com.garvetix.appmodule.netty.msg.res

import com.garvetix.appmodule.netty.msg.BaseRes
import com.garvetix.appmodule.netty.msg.MsgOp

/**
 * 图文置顶回复/取消置顶回复
 */
class MsgTopRes(
 var columnId: Long,
 var msgFrom: String,
 var msgId: Long,
 var msgContent: String
) : BaseRes(MsgOp.MSG_TOP) {

}

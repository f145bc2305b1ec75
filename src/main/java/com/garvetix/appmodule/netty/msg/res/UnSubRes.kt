package com.garvetix.appmodule.netty.msg.res

import com.garvetix.appmodule.netty.msg.BaseRes
import com.garvetix.appmodule.netty.msg.MsgOp

/**
 *   取消订阅
 */
class UnSubRes(
 var chat: List<String>?
) : BaseRes(MsgOp.CANCEL) {

}

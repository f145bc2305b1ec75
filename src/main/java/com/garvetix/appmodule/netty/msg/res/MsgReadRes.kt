/*
 * Read response for MsgOp.MSG_READ listing the message ids marked read within one chat.
 */
package com.garvetix.appmodule.netty.msg.res

import com.garvetix.appmodule.netty.msg.BaseRes
import com.garvetix.appmodule.netty.msg.MsgOp

class MsgReadRes(
    var chatId: Long,
    var msgIds: List<Long>
) : BaseRes(MsgOp.MSG_READ) {

}

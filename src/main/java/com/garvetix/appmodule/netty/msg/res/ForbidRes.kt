/*
 * Forbid response that passes MsgOp.FORBID to BaseRes and carries an integer type and a chat id.
 */
package com.garvetix.appmodule.netty.msg.res

import com.garvetix.appmodule.netty.msg.BaseRes
import com.garvetix.appmodule.netty.msg.MsgOp

class ForbidRes(
 var type: Int,
 var chatId: Long
) : BaseRes(MsgOp.FORBID) {

}

/*
 * Undo response for MsgOp.MSG_UNDO naming the chat and the recalled message.
 */
package com.garvetix.appmodule.netty.msg.res

import com.garvetix.appmodule.netty.msg.BaseRes
import com.garvetix.appmodule.netty.msg.MsgOp

class MsgUndoRes(
 var chatId: Long,
 var msgId: Long
) : BaseRes(MsgOp.MSG_UNDO) {

}

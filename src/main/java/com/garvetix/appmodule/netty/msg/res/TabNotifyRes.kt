/*
 * Tab notification for MsgOp.TAB_NOTIFY carrying an event code, content text and a chat id.
 */
package com.garvetix.appmodule.netty.msg.res

import com.garvetix.appmodule.netty.msg.BaseRes
import com.garvetix.appmodule.netty.msg.MsgOp

class TabNotifyRes(
 var evt: Int,
 var content: String,
 var chatId: Long
) : BaseRes(MsgOp.TAB_NOTIFY)

/*
 * Subscribe response for MsgOp.SUB whose chat list may be null.
 */
package com.garvetix.appmodule.netty.msg.res

import com.garvetix.appmodule.netty.msg.BaseRes
import com.garvetix.appmodule.netty.msg.MsgOp

class SubRes(
 var chat: List<String>?
) : BaseRes(MsgOp.SUB)

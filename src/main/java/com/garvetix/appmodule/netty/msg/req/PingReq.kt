/*
 * Request with no fields of its own, tagged with the PING operation.
 */
package com.garvetix.appmodule.netty.msg.req

import com.garvetix.appmodule.netty.msg.BaseReq
import com.garvetix.appmodule.netty.msg.MsgOp

@Deprecated("暂时废弃")
class PingReq : BaseReq(MsgOp.PING)

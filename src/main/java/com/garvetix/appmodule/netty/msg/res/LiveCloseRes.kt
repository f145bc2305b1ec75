/*
 * Live-close response that passes MsgOp.LIVE_CLOSE to BaseRes and carries only a column id.
 */
package com.garvetix.appmodule.netty.msg.res

import com.garvetix.appmodule.netty.msg.BaseRes
import com.garvetix.appmodule.netty.msg.MsgOp

class LiveCloseRes(
var columnId: Long
) : BaseRes(MsgOp.LIVE_CLOSE) {

}

/*
 * Live-open response for MsgOp.LIVE_OPEN, carrying a column id, a theme and the live_stream
 * string.
 */
package com.garvetix.appmodule.netty.msg.res

import com.garvetix.appmodule.netty.msg.BaseRes
import com.garvetix.appmodule.netty.msg.MsgOp

class LiveOpenRes(
    var columnId: Long,
    var theme: String,
    var live_stream: String,
) : BaseRes(MsgOp.LIVE_OPEN) {

}

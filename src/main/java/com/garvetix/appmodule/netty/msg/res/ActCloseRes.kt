/*
 * Close-activity response that reuses every ActOpenRes field but is tagged MsgOp.ACT_CLOSE.
 */
package com.garvetix.appmodule.netty.msg.res

import com.garvetix.appmodule.netty.msg.MsgOp

class ActCloseRes : ActOpenRes(MsgOp.ACT_CLOSE) {

}

/*
 * Generic result response with no fields of its own.
 */
package com.garvetix.appmodule.netty.msg.res

import com.garvetix.appmodule.netty.msg.BaseRes

/**
 * Passes an empty op string rather than a MsgOp constant.
 */
class ResultRes : BaseRes("") {

}

/*
 * Base for outgoing socket messages, serialized to JSON through GsonHelper, with seq stamped at
 * construction.
 */
package com.garvetix.appmodule.netty.msg

import com.garvetix.appmodule.netty.until.GsonHelper

abstract class BaseReq(op: String) {

    var seq: Long = System.currentTimeMillis()
    var op: String = op
    var v: Int = 1

    open fun toSocketMsg(): String {
        return GsonHelper.newInstance().toJson(this)
    }

}

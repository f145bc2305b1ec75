/*
 * Single-method callback interface that hands a BaseRes to the implementer.
 */
package com.garvetix.appmodule.netty.msg.call

import com.garvetix.appmodule.netty.msg.BaseRes

interface MsgCallback {
    fun onMessage(msg: BaseRes)
}

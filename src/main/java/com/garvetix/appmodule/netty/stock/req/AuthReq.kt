/*
 * Token authentication request whose payload is the request object itself.
 */
package com.garvetix.appmodule.netty.stock.req

import com.garvetix.appmodule.netty.stock.conn.BaseReq
import com.garvetix.appmodule.netty.stock.conn.StockMsgType

/**
 * 鉴权请求，请求体即自身
 */
class AuthReq(
        var token: String
) : BaseReq() {

    var op: String = StockMsgType.TOKEN

    /**
     * Returning this makes the payload carry both token and op.
     */
    override val info: Any
        get() = this@AuthReq
}

/*
 * Outgoing message envelope that pairs an operation with a uuid, a sequence number and a payload,
 * all of them optional.
 */
package com.garvetix.appmodule.netty.stock.conn

/**
 * Description: 发送类
 */
class StockSend(var op: String? = null, var uuid: String? = null, var seq: Int? = null, var info: Any? = null) {

    override fun toString(): String {
        return "StockSend(op=$op, uuid=$uuid, seq=$seq, info=$info)"
    }
}

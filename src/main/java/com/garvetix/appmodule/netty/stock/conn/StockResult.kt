/*
 * Received message holding an operation name and an untyped payload.
 */
package com.garvetix.appmodule.netty.stock.conn

class StockResult {
    var op = ""
    var data: Any? = null
    override fun toString(): String {
        return "StockResult{op=$op,data=$data}"
    }
}

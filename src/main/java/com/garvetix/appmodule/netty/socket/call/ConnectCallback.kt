/*
 * Listener for connection, disconnection and authentication events from StockManager.
 */
package com.garvetix.appmodule.netty.socket.call

interface ConnectCallback {
    fun onConnect(result: Any?)

    fun onDisconnected(code: Int, reason: String)

    fun onAuth(code: Int, msg: String)
}

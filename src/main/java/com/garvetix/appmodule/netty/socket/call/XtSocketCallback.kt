/*
 * Socket-level events that XtSocket reports: open with auth state, close with a reconnect flag,
 * text and binary frames, and a server request for authentication.
 */
package com.garvetix.appmodule.netty.socket.call

import java.nio.ByteBuffer

import org.java_websocket.handshake.ServerHandshake

interface XtSocketCallback {
    fun onOpen(handshakedata: ServerHandshake?, hasAuth:Boolean, result:Any?)
    fun onClose(code: Int, reason: String?, remote: Boolean, isReConnect: Boolean)
    fun onMessage(message: String)
    fun onMessage(bytes: ByteBuffer)

    fun onAuthPermission()
}

package com.garvetix.tougu.websocket

import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.net.url.BaseHttpUrls
import com.garvetix.appmodule.netty.msg.req.LoginReq
import com.garvetix.tougu.utils.AppHelper
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import java.net.URI

/**
 * The live rooms' message socket: one shared connection to the message server (the address the
 * app stored as "msg_socket_url"), authenticated with the app token. One screen listens at a time;
 * it gets every text frame, and reConnect() each time the socket (re)opens so it can subscribe.
 */
class MyWebSocket private constructor() {

    interface WebSocketListener {
        fun getMessage(message: String?)
        fun closeWebSocket(code: Int, reason: String?, remote: Boolean)
        fun reConnect()
    }

    private var listener: WebSocketListener? = null

    fun setWebSocketListener(listener: WebSocketListener) {
        this.listener = listener
        if (webSocket?.isOpen == true) listener.reConnect()
    }

    fun removeListener() {
        listener = null
    }

    fun sendAuth() {
        sendMessage(LoginReq(AppHelper.appToken, null).toSocketMsg())
    }

    fun sendMessage(message: String) {
        val socket = webSocket
        if (socket != null && socket.isOpen) socket.send(message) else ZfLog.w(TAG, "not open: $message")
    }

    private fun connect(uri: URI) {
        webSocket = object : WebSocketClient(uri) {
            override fun onOpen(handshakedata: ServerHandshake?) {
                listener?.reConnect()
            }

            override fun onMessage(message: String?) {
                listener?.getMessage(message)
            }

            override fun onClose(code: Int, reason: String?, remote: Boolean) {
                listener?.closeWebSocket(code, reason, remote)
            }

            override fun onError(ex: Exception?) {
                ZfLog.printStackTrace(ex)
            }
        }.apply { connect() }
    }

    companion object {
        private const val TAG = "MyWebSocket"

        var webSocket: WebSocketClient? = null
            private set

        private var myWebSocket: MyWebSocket? = null

        /** Null until the app knows the message server's address. */
        fun getMyWebSocket(): MyWebSocket? {
            myWebSocket?.let { return it }
            val url = SpUtils.foreverMv().decodeString("msg_socket_url")
            if (url.isNullOrEmpty()) return null
            return MyWebSocket().also {
                myWebSocket = it
                it.connect(URI.create("${URI(BaseHttpUrls.urlMdcSocket).scheme}://$url/ws"))
            }
        }
    }
}

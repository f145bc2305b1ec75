/*
 * Keeps one shared stock WebSocket connection and fans its traffic out to listeners. The socket
 * callback answers ping frames itself and pushes every other text frame onto a blocking queue. A
 * background thread started in init takes each frame, parses it with MessageParser, posts the
 * result to per-op LiveData and to the ALL_MSG LiveData, and posts StockMsgCallback calls to the
 * main thread. Authentication is a two-step exchange: onAuthPermission sends an auth request, and
 * a TOKEN reply sets isAuth and reports onAuth and onConnect to ConnectCallback listeners.
 */
package com.garvetix.appmodule.netty.stock

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.protobuf.MessageLite
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.netty.socket.XtSocket
import com.garvetix.appmodule.netty.socket.call.ConnectCallback
import com.garvetix.appmodule.netty.socket.call.XtSocketCallback
import com.garvetix.appmodule.netty.stock.call.StockMsgCallback
import com.garvetix.appmodule.netty.stock.conn.StockMsgType
import com.garvetix.appmodule.netty.stock.conn.StockResult
import com.garvetix.appmodule.netty.stock.conn.StockSend
import com.garvetix.appmodule.netty.stock.req.AuthReq
import com.garvetix.appmodule.netty.until.GsonHelper

import java.net.URI
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.LinkedBlockingQueue

import org.java_websocket.handshake.ServerHandshake

class StockManager private constructor() {
    companion object {
        val TAG = "StockManager"
        /**
         * Synchronized lazy init, so concurrent first calls to getInstance share one instance and
         * one dispatch thread.
         */
        private val sInstance: StockManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { StockManager() }
        fun getInstance() = sInstance
    }

    /**
     * Copied into a socket only when connect creates it, so changing it later does not affect an
     * existing socket.
     */
    var isLog = false

    /**
     * Kotlin already generates a JVM setter named setLog for the isLog property. Renaming this
     * method avoids a clashing signature.
     */
    @JvmName("setLogFlag")
    fun setLog(log: Boolean) {
        isLog = log
    }
    private var stockSocket: XtSocket? = null

    private var socketCallback = object : XtSocketCallback {
        val HEART_PING = "ping"
        val HEART_PONG = "pong"

        // Listeners hear about a connection only once auth has succeeded. The dispatch thread
        // makes this call itself with hashAuth true after a TOKEN reply.
        override fun onOpen(handshakedata: ServerHandshake?, hashAuth: Boolean, result: Any?) {
            if (hashAuth) {
                connectCallback.forEach { it.onConnect(result) }
            }
        }

        override fun onClose(code: Int, reason: String?, remote: Boolean, isReConnect: Boolean) {
            isAuth = false
            // Close code 1000 is a normal WebSocket closure. Dropping the reference lets the next
            // connect build a fresh socket.
            if (code == 1000) {
                stockSocket = null
            }
            // While the socket is reconnecting on its own, listeners are not told about the drop.
            if (isReConnect) {
            } else {
                connectCallback.forEach { it.onDisconnected(code, reason ?: "") }
            }
        }

        override fun onMessage(message: String) {
            // Heartbeats are answered here on the socket thread and never queued. Only other
            // frames go to the dispatch thread.
            if (HEART_PING == message) {
                if (isConnected()) {
                    stockSocket!!.send(HEART_PONG)
                }
            } else if (message == HEART_PONG) {
                if (isLog) ZfLog.v(TAG, "onMessage(),message=$message")
            } else {
                if (isLog) ZfLog.v(TAG, "onMessage(),message=$message")
                messageQueue.put(message)
            }
        }

        // Binary frames are ignored.
        override fun onMessage(bytes: ByteBuffer) {
        }

        override fun onAuthPermission() {
            // Listeners get code 0 first, then the auth request is sent. Code 1 follows from the
            // dispatch thread when a TOKEN reply arrives.
            isAuth = false
            connectCallback.forEach { it.onAuth(0, "请求认证") }
            sendAuth("YOUR_AUTH_TOKEN")
        }
    }

    private var messageParse = MessageParser()
    /**
     * Unbounded queue, so put never blocks the socket thread. The dispatch thread blocks on take
     * until a frame arrives.
     */
    private var messageQueue: LinkedBlockingQueue<String> = LinkedBlockingQueue()
    /**
     * Bound to the main looper, so every StockMsgCallback runs on the UI thread.
     */
    private var dispatchHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Copy-on-write sets let listeners be added or removed while another thread iterates them.
     */
    private var messageCallback = CopyOnWriteArraySet<StockMsgCallback>()
    private var connectCallback = CopyOnWriteArraySet<ConnectCallback>()

    private var liveDataMap: MutableMap<String, MutableLiveData<*>> = mutableMapOf()

    private var isAuth: Boolean = false//表示服务器是否被认证 初始为false

    init {
        //消息分发队列
        Thread(Runnable {
            while (true) {
                val msg = messageQueue.take()
                try {
                    val msgData: StockResult? = messageParse.parseMessage(msg)
                    if (msgData?.op == StockMsgType.TOKEN) {
                        isAuth = true
                        connectCallback.forEach { it.onAuth(1, "认证成功") }
                        socketCallback?.onOpen(null, true, msgData)
                    }
                    msgData?.let {
                        // The as? cast skips ops with no LiveData slot, such as TOKEN. postValue
                        // may drop intermediate values if several frames arrive before the main
                        // thread runs.
                        val live = liveDataMap[msgData.op]
                        (live as? MutableLiveData<Any?>)?.postValue(msgData.data)
                        val liveAll = liveDataMap[StockMsgType.ALL_MSG]
                        (liveAll as MutableLiveData<Any?>).postValue(msgData)
                    }

                    // msgData is captured by the posted Runnable, so each callback gets the result
                    // parsed in this iteration.
                    if (msgData != null && messageCallback.size > 0) {
                        dispatchHandler.post(object : Runnable {
                            override fun run() {
                                messageCallback.forEach { it.onMessage(msgData) }
                            }
                        })
                    }
                } catch (e: Exception) {
                    ZfLog.w(TAG, "dispatch(),message=$msg")
                    ZfLog.printStackTrace(e)
                }
            }
        }).start()

        liveDataMap.putAll(messageParse.getLiveDataMap())
    }

    fun timelyConnect() {
        // Does nothing until connect has created a socket.
        stockSocket?.timelyConnect()
    }

    fun connect(serverUri: URI) {
        // With a live socket on the same URI, nothing happens. A different URI tears down the old
        // socket and re-enters connect, which then takes the first branch.
        if (stockSocket == null || stockSocket!!.isFinish) {
            stockSocket = XtSocket(serverUri, socketCallback!!)
            stockSocket!!.setLogTag("${TAG}_S")
            stockSocket!!.isLog = isLog
            stockSocket!!.isDebug = false
            stockSocket!!.connect()
        } else if (stockSocket!!.getURI().toString() != serverUri.toString()) {
            stockSocket!!.disconnect()
            stockSocket = null
            connect(serverUri)
        }
    }

    fun disconnect() {
        // The field is cleared even when the socket had already finished.
        if (stockSocket != null && !stockSocket!!.isFinish) {
            stockSocket!!.disconnect()
        }
        stockSocket = null
    }

    fun isConnected(): Boolean {
        // False when there is no socket.
        return stockSocket?.isOpen() ?: false
    }

    /**
     * 后续拓展
     */
    @Deprecated("后续拓展")
    fun sendMessage(msg: MessageLite): Boolean {
        return sendMessage(msg.toByteArray())
    }

    /**
     * 后续拓展
     */
    @Deprecated("后续拓展")
    fun sendMessage(byteArray: ByteArray): Boolean {
        if (isConnected()) {
            stockSocket!!.send(byteArray)
            return true
        }
        return false
    }

    /**
     * 后续拓展
     */
    @Deprecated("后续拓展")
    fun sendMessage(text: String): Boolean {
        if (isConnected()) {
            try {
                stockSocket!!.send(text)
                ZfLog.d(TAG, "sendMessage()," + text)
                return true
            } catch (e: Exception) {
                ZfLog.w(TAG, "sendMessage()," + text)
                ZfLog.printStackTrace(e)
            }
        } else {
            ZfLog.w(TAG, "sendMessage()," + text)
        }
        return false
    }

    fun sendMessage(msg: StockSend): Boolean {
        // Serialized with Gson before the connection check. Returns false when the socket is not
        // open or send throws.
        val s = GsonHelper.newInstance().toJson(msg)
        if (isConnected()) {
            try {
                stockSocket!!.send(s)
                ZfLog.d(TAG, "sendMessage()," + s)
                return true
            } catch (e: Exception) {
                ZfLog.w(TAG, "sendMessage()," + s)
                ZfLog.printStackTrace(e)
            }
        } else {
            ZfLog.w(TAG, "sendMessage()," + s)
        }
        return false
    }

    fun sendAuth(token: String): Boolean {
        // AuthReq is sent as JSON text. Only delivery is reported here, and success arrives later
        // as a TOKEN frame.
        val authReq = AuthReq(token)
        val json = GsonHelper.newInstance().toJson(authReq)
        if (isConnected()) {
            try {
                stockSocket!!.send(json)
                ZfLog.d(TAG, "sendAuth()")
                return true
            } catch (e: Exception) {
                ZfLog.w(TAG, "sendAuth()")
                ZfLog.printStackTrace(e)
            }
        } else {
            ZfLog.w(TAG, "sendAuth()")
        }
        return false
    }

    fun registerMessageCallback(callback: StockMsgCallback) {
        messageCallback.add(callback)
    }

    fun unregisterMessageCallback(callback: StockMsgCallback) {
        messageCallback.remove(callback)
    }

    fun registerConnectCallback(callback: ConnectCallback) {
        // Duplicate registrations are ignored.
        if (!connectCallback.contains(callback)) {
            connectCallback.add(callback)
        }
    }

    fun unregisterConnectCallback(callback: ConnectCallback) {
        connectCallback.remove(callback)
    }

    /**
     * The key must be one of those from MessageParser.getLiveDataMap. Any other key casts null to
     * a non-null type and throws, and T is not checked.
     */
    fun <T> getLiveData(key: String): LiveData<T> {
        return liveDataMap[key] as LiveData<T>
    }
}

/*
 * Wraps a WebSocket client with automatic reconnection and an optional heartbeat, driving both
 * from delayed messages handled on a private HandlerThread. Connection callbacks update the shared
 * flags and lastReceiveTime, then forward events to the XtSocketCallback. An abnormal close
 * schedules a reconnect with a growing delay, while network changes and timelyConnect schedule
 * quicker ones. The heartbeat message either closes a silent socket, which leads back into the
 * reconnect path, or sends a ping. After disconnect no further reconnects or heartbeats are
 * scheduled.
 */
package com.garvetix.appmodule.netty.socket

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.garvetix.applibs.until.NetworkUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.netty.socket.call.XtSocketCallback
import java.net.URI
import java.nio.ByteBuffer
import kotlin.math.min
import org.java_websocket.WebSocket
import org.java_websocket.client.WebSocketClient
import org.java_websocket.exceptions.WebsocketNotConnectedException
import org.java_websocket.framing.CloseFrame
import org.java_websocket.framing.Framedata
import org.java_websocket.handshake.ServerHandshake

class XtSocket(serverUri: URI, private val socketCallback: XtSocketCallback) :
    WebSocketClient(serverUri), NetworkUtils.OnNetChange {
    /**
     * Set by disconnect or by a NORMAL close; once true, queued reconnect and heartbeat messages
     * do nothing.
     */
    var isFinish = false //主动调用close
        private set
    private var isConnecting = false
    private var isReConnect = false // 是否是反复连接中
    var isLog = false
    var isDebug = false
    var isHeart=false
    private var TAG = javaClass.simpleName

    //断线重连相关的参数
    private var serverUri: URI? = serverUri
    private val handlerThread = HandlerThread("socket_thread")
    private val RECONNECT_TIME_MIN = 3000L //重连最短周期
    private val RECONNECT_TIME_MAX = 60000L //重连最大的周期
    /**
     * Grows by 1000 ms on each abnormal close, capped at RECONNECT_TIME_MAX: 3000 becomes 4000,
     * then 5000, reaching 60000 after 57 closes; onOpen and timelyConnect reset it.
     */
    private var reConnectTime = RECONNECT_TIME_MIN
    private var WHAT_RECONNECT = 100
    private var WHAT_HEART = 101

    //检测相关参数
    var isMinHeartRate = true //是否为最小检测检测心跳
    private val HEART_TIMES_DEF = 20000L //默认重心跳检测
    /**
     * Milliseconds of silence before the heartbeat closes the socket; the close happens at the
     * first check at least this long after the last received frame.
     */
    var noHeartTime = 40000 //无消息时间
    var heartTimes = HEART_TIMES_DEF //心跳检测时间周期
    private var lastReceiveTime = System.currentTimeMillis() //最后接收的时间
    /**
     * When non-empty it is sent as a text message instead of a WebSocket ping frame.
     */
    private var pingMessage = "" //发送监测的消息

    private var handler: Handler? = null

    init {
        handlerThread.start()
        handler = object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                if (msg.what == WHAT_RECONNECT) {
                    if (isLog) ZfLog.v(TAG, "what,reconnect()")
                    // Rechecked because the socket may have opened or been disconnected while this
                    // message waited.
                    if (!isFinish && !isOpen) reconnect()
                }else if (msg.what == WHAT_HEART) {
                    if (isFinish || !isOpen) return
                    // Every received frame, pings and pongs included, refreshes lastReceiveTime;
                    // TRY_AGAIN_LATER is not NORMAL, so onClose schedules a reconnect.
                    if (System.currentTimeMillis() - lastReceiveTime >= noHeartTime) {
                        close(CloseFrame.TRY_AGAIN_LATER, "接收消息超时")
                    } else {
                        // Rescheduled before sending, so the cycle continues even when the send
                        // fails and its exception is caught.
                        sendEmptyMessageDelayed(WHAT_HEART, heartTimes)
                        if (isLog&&isDebug) ZfLog.v(TAG, "what,sendPing()")
                        if (pingMessage != "") {
                            send(pingMessage)
                        } else {
                            sendPing()
                        }
                    }
                }
                super.handleMessage(msg)
            }
        }
        NetworkUtils.register(this)
        // Disables the library's own lost-connection check; the WHAT_HEART cycle replaces it.
        connectionLostTimeout = -1 //关闭自动检测，手动检测
    }
    override fun connect() {
        isConnecting = true
        if (isLog) ZfLog.v(TAG, "connect()," + serverUri?.toString())
        super.connect()
    }

    override fun reconnect() {
        isConnecting = true
        isReConnect = true
        super.reconnect()
    }

/**
     * 及时连接
     **/
    fun timelyConnect() {
        if (!isOpen && !isConnecting&&!isFinish){
            ZfLog.v(TAG, "timelyConnect(),send delayed 0")
            reConnectTime = RECONNECT_TIME_MIN
            sendEmptyMessageDelayed(WHAT_RECONNECT, 0)
        }
    }

    /**
     * 代表完全主动关闭socket
     **/
    fun disconnect() {
        ZfLog.v(TAG, "disconnect()," + serverUri?.toString())
        if (isOpen) close(CloseFrame.NORMAL, "关闭")
        handler?.removeMessages(WHAT_RECONNECT)
        isFinish = true
        isReConnect = false
        isConnecting = false
        // Guarded on handler so a second call does not unregister or quit twice; afterwards
        // sendEmptyMessageDelayed silently does nothing.
        handler?.let{
            NetworkUtils.unregister(this)
            handler?.removeCallbacksAndMessages(null)
            handler = null
            handlerThread.quit()
        }
    }

    /** 设置LOG **/
    fun setLogTag(tag: String) {
        TAG = tag
    }

    override fun onOpen(handshakedata: ServerHandshake?) {
        if (isLog) ZfLog.v(TAG, "onOpen()")
        if (isFinish) {
            // A connection that completes after disconnect was requested is torn down at once.
            disconnect()
            return
        }
        isConnecting = false
        isReConnect = false
        reConnectTime = RECONNECT_TIME_MIN
        lastReceiveTime = System.currentTimeMillis()
        sendHeartDelayed()
        socketCallback.onAuthPermission()
        socketCallback.onOpen(handshakedata, false, null)
    }

    override fun onMessage(message: String) {
        if (isLog&&isDebug) ZfLog.v(TAG, "onMessage()," + message)
        lastReceiveTime = System.currentTimeMillis()
        // Reposting removes the pending heartbeat, so pings go out only after heartTimes of
        // silence rather than on a fixed cadence.
        if (isMinHeartRate) sendHeartDelayed()
        socketCallback.onMessage(message)
    }
    override fun onMessage(bytes: ByteBuffer) {
        super.onMessage(bytes)
        if (isLog&&isDebug) ZfLog.v(TAG, "onMessage()," + bytes)
        lastReceiveTime = System.currentTimeMillis()
        if (isMinHeartRate) sendHeartDelayed()
        socketCallback.onMessage(bytes)
    }
    override fun onWebsocketPing(conn: WebSocket?, f: Framedata?) {
        super.onWebsocketPing(conn, f)
        lastReceiveTime = System.currentTimeMillis()
        if (isLog&&isDebug) ZfLog.v(TAG, "onWebsocketPing()")
        if (isMinHeartRate) sendHeartDelayed()
    }

    override fun onWebsocketPong(conn: WebSocket?, f: Framedata?) {
        super.onWebsocketPong(conn, f)
        lastReceiveTime = System.currentTimeMillis()
        if (isLog&&isDebug) ZfLog.v(TAG, "onWebsocketPong()")
        if (isMinHeartRate) sendHeartDelayed()
    }

    override fun onClose(code: Int, reason: String?, remote: Boolean) {
        if (isLog) ZfLog.v(TAG, "onClose(),code=$code,reason=$reason,remote=$remote")
        isConnecting = false
        handler?.removeMessages(WHAT_HEART)
        if (code != CloseFrame.NORMAL) {
            if (NetworkUtils.isNet()) {
                // Only scheduled while the network is up; otherwise onNetChange posts the
                // reconnect when the network returns.
                reConnectTime = min(reConnectTime + 1000, RECONNECT_TIME_MAX)
                sendEmptyMessageDelayed(WHAT_RECONNECT, reConnectTime)
            }
        } else {
            // A NORMAL close, local or from the server, is final and stops all later reconnects.
            isFinish = true
        }
        socketCallback.onClose(code, reason, remote, isReConnect)
    }

    /**
     *
     *设置Ping的文本消息
     */
    fun setPingMsg(pingMsg: String) {
        pingMessage = pingMsg
    }

    override fun onError(ex: Exception?) {
        if (isLog) ZfLog.printStackTrace(TAG, ex)
    }

    /**
     * @param   isConnected
     * true有网,false无网
     * @param   isWifi
     * true wifi已连接
     * @param   isDataNet
     * true网络已连接
     */
    override fun onNetChange(isConnected: Boolean, isWifi: Boolean, isDataNet: Boolean) {
        if (isLog) ZfLog.v(TAG, "onNetChange(),isWifi=$isWifi,isDateNet=$isDataNet")
        if (!isFinish && !isOpen && isConnected) {
            // Because the helper first removes any pending WHAT_RECONNECT, this 1500 ms delay
            // replaces a longer back-off delay.
            sendEmptyMessageDelayed(WHAT_RECONNECT, 1500)
        }
    }

    //延时发送消息，默认先移除同类消息
    private fun sendEmptyMessageDelayed(what: Int, delay: Long, isRemove: Boolean = true) {
        if (isRemove)  handler?.removeMessages(what)
        handler?.sendEmptyMessageDelayed(what, delay)
    }

    private fun sendHeartDelayed() {
        if (isHeart)  sendEmptyMessageDelayed(WHAT_HEART, heartTimes)
    }

    //防崩溃
    override fun send(text: String?) {
        // A send on a socket that is not open is logged instead of thrown, which keeps the
        // heartbeat handler running.
        try {
            super.send(text)
            if (isDebug&&isLog)  ZfLog.d(TAG,"send(),$text")
        } catch (e: WebsocketNotConnectedException) {
            ZfLog.printStackTrace(TAG, e)
        }
    }
    override fun sendPing() {
        try {
            super.sendPing()
        } catch (e: WebsocketNotConnectedException) {
            ZfLog.printStackTrace(TAG, e)
        }
    }
}

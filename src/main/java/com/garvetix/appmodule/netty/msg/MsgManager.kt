/*
 * Runs one instant-message WebSocket connection as a process-wide singleton and turns its traffic
 * into callbacks. Raw socket events arrive in socketCallback, which answers or drops heartbeat
 * strings and puts every other text frame on messageQueue. A worker thread started in init takes
 * each string, parses it with MsgParser, handles login replies (auth state, re-sending cancelled
 * chats or clearing sequence numbers) and posts all other messages to the main thread for
 * MsgCallback observers. ConnectCallback observers hear about auth progress, authenticated opens
 * and disconnects. The flow is connect, then the socket asks for auth and sendAuth sends the
 * token; a login reply with code 200 marks the session authenticated.
 */
package com.garvetix.appmodule.netty.msg

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.net.url.BaseHttpUrls
import com.garvetix.appmodule.netty.msg.call.MsgCallback
import com.garvetix.appmodule.netty.msg.req.LoginReq
import com.garvetix.appmodule.netty.msg.req.PingReq
import com.garvetix.appmodule.netty.msg.req.UnSubReq
import com.garvetix.appmodule.netty.msg.res.LoginRes
import com.garvetix.appmodule.netty.socket.XtSocket
import com.garvetix.appmodule.netty.socket.call.ConnectCallback
import com.garvetix.appmodule.netty.socket.call.XtSocketCallback
import java.net.URI
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.LinkedBlockingQueue
import org.java_websocket.handshake.ServerHandshake

/**
 * 即时消息服务
 */
class MsgManager private constructor() {
    /**
     * Current socket; null means none exists. It is set only in connect(URI) and cleared by
     * disconnect() or by a close with code 1000.
     */
    private var msgSocket: XtSocket? = null
    /**
     * Last URI passed to connect(URI), reused by the no-argument connect().
     */
    private var serverUri: URI? = null
    /**
     * Supplier set through setConfig; requestUri() calls it only when there is no socket and
     * returns its result.
     */
    private var requestUri: (() -> Boolean)? = null

    //观察者
    private var connectCallback: CopyOnWriteArraySet<ConnectCallback> = CopyOnWriteArraySet()
    /**
     * Copy-on-write sets let the worker thread and the main thread iterate while others register
     * or unregister, without ConcurrentModificationException.
     */
    private var messageCallback: CopyOnWriteArraySet<MsgCallback> = CopyOnWriteArraySet()

    /**
     * Heartbeat strings are handled here, so they never reach the queue or the parser.
     */
    private var socketCallback = object : XtSocketCallback {
        val HEART_PING = "ping"//心跳
        val HEART_PING2 = "{\"op\":\"ping\"}"
        val HEART_PONG = "pong"//心跳返回
        val HEART_PONG_2 = "{\"op\":\"pong\"}"

        // Clears the auth flag and reports state 0 before sending the stored token; a missing
        // token becomes an empty string, which makes sendAuth disconnect.
        override fun onAuthPermission() {
            isAuth = false
            this@MsgManager.connectCallback.forEach { c ->
                c.onAuth(0, "请求认证")
            }
            val token = PreferenceUtil.getPreferenceByKey("token")
            this@MsgManager.sendAuth(token ?: "")
        }

        // Does something only when hashAuth is true, which the worker thread passes after a
        // successful login; result is then the LoginRes init flag or the parsed message itself.
        override fun onOpen(handshakedata: ServerHandshake?, hashAuth: Boolean, result: Any?) {
            if (hashAuth) {//认证后
                MsgParser.testSeqIndexIsStart = true//登录后，再接收消息
                this@MsgManager.connectCallback.forEach { c ->
                    c.onConnect(result)
                }
            }
        }

        // Every close resets the parser flag and auth. Only code 1000, the WebSocket
        // normal-closure code, drops the socket reference; other codes keep it, so timelyConnect
        // can reuse it while it is not finished.
        override fun onClose(code: Int, reason: String?, remote: Boolean, isReConnect: Boolean) {
            MsgParser.testSeqIndexIsStart = null
            isAuth = false
            if (code == 1000) {//正常退出
                msgSocket = null
            }
            if (isReConnect) {//不是主动关闭时，不做回调，重连后，会收到第一条消息，再触发
                return
            }
            this@MsgManager.connectCallback.forEach { c ->
                c.onDisconnected(code, reason ?: "")
            }
        }

        // The plain and the JSON ping each get the pong of the same form, and only while the
        // socket is open; pongs of either form are discarded.
        override fun onMessage(message: String) {
            if (HEART_PING == message) {
                if (this@MsgManager.isConnected()) {
                    msgSocket?.send(HEART_PONG)
                }
            } else if (HEART_PING2 == message) {
                if (this@MsgManager.isConnected()) {
                    msgSocket?.send(HEART_PONG_2)
                }
            } else if (message == HEART_PONG || message == HEART_PONG_2) {

            } else {
                if (isLog) {
                    ZfLog.v(TAG, "onMessage(),message=$message")
                }
                messageQueue.put(message)
            }
        }

        override fun onMessage(bytes: ByteBuffer) {

        }
    }
    /**
     * Hands messages from the socket's callback thread to the worker thread; created without a
     * capacity, so put does not wait for space.
     */
    private var messageQueue: LinkedBlockingQueue<String> = LinkedBlockingQueue()
    /**
     * Bound to the main looper, so observer callbacks posted through it run on the UI thread.
     */
    private var dispatchHandler: Handler = Handler(Looper.getMainLooper())
    private var messageParse: MsgParser = MsgParser()//解析器

    //判断是否已授权
    private var isAuth: Boolean = false

    companion object {
        /**
         * Synchronized lazy creation ensures one instance, and therefore one worker thread.
         */
        private val sInstance: MsgManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { MsgManager() }
        fun getInstance() = sInstance
        val TAG: String = "MsgManager"

        /**
         * Copied into each new XtSocket in connect(URI); changing it later does not affect a
         * socket that already exists.
         */
        var isLog: Boolean = false//日志显示

        /**
         * The property isLog already gets a JVM setter named setLog, so this function needs
         * another JVM name to avoid a clash.
         */
        @JvmName("setLogFlag")
        fun setLog(log: Boolean) {
            isLog = log
        }
    }

    init {
        // Loops for the life of the process, blocking in take() while the queue is empty.
        val taskThread = Thread {
            while (true) {
                val json = messageQueue.take()
                json?.let { msg ->
                    val bean = try {
                        messageParse.parseMessage(msg)
                    } catch (e: Exception) {
                        ZfLog.printStackTrace(e)
                        null
                    }
                    bean?.let { msgData ->
                        if (msgData.op == MsgOp.LOGIN) {
                            if (msgData.code == 200) {//认证通过
                                isAuth = true
                                connectCallback.forEach { c ->
                                    c.onAuth(1, "认证成功")
                                }
                                if (msgData is LoginRes) {
                                    // When init is false, it sends a ping and then one UnSubReq
                                    // carrying every chat from MsgParser.getUnSub(); for example,
                                    // two entries go out together in a single request, and none
                                    // means no request.
                                    if (!msgData.init) {
                                        sendMessage(PingReq())
                                        //断线重连后，要重新添加所有未取消的会话
                                        val unSub = MsgParser.getUnSub()
                                        if (unSub.size > 0) {
                                            val unSubReq = UnSubReq()
                                            unSubReq.chat.addAll(unSub)
                                            sendMessage(unSubReq)
                                        }
                                    } else {//冷启动，需要去掉所有订阅的约定流水号
                                        MsgParser.clearLastSeq()//清空所有的约定流水号
                                    }
                                    if (socketCallback != null) {
                                        // Here onOpen gets the Boolean init flag, while a login
                                        // reply that is not a LoginRes passes the whole message.
                                        socketCallback!!.onOpen(null, true, msgData.init)
                                    }
                                } else {
                                    socketCallback?.onOpen(null, true, msgData)
                                }
                            } else {
                                // State 2 is reported before the socket is dropped; a later
                                // timelyConnect or sendMessage can start a new one.
                                connectCallback.forEach { c ->
                                    c.onAuth(2, "认证失败")
                                }
                                disconnect()
                            }
                        } else if (msgData.op == MsgOp.PONG) {//pong不处理

                        } else {
                            // Without observers the message is discarded, not kept; return@let
                            // only ends handling of this message, and the loop goes on.
                            if (messageCallback.size <= 0) return@let

                            //------ 主线程执行 ------
                            dispatchHandler.post {
                                messageCallback.forEach { c ->
                                    c.onMessage(msgData)
                                }
                            }
                        }
                    }
                }
            }
        }
        taskThread.start()
    }

    /**
     * Puts a string on the worker queue directly, so it takes the same parse-and-dispatch path as
     * a received frame.
     */
    fun testInsertMsg(msg: String) {
        messageQueue.put(msg)
    }

    /**
     * Returns false without asking when a socket exists or is open, and also when no supplier has
     * been set.
     */
    fun requestUri(): Boolean { //请求发放WebSocket 服务地址
        if (!isConnected() && msgSocket == null) {
            return requestUri?.invoke() ?: false
        }
        return false
    }

    fun setConfig(requestUri: () -> Boolean) { //请求发放WebSocket 服务地址
        this.requestUri = requestUri
    }

    /**
     * An unfinished socket is asked to connect itself. Otherwise, when not connected, the stored
     * token and saved address are read; if either is empty, it only logs.
     */
    fun timelyConnect() { //定时主动连接socket
        if (msgSocket != null && !msgSocket!!.isFinish) {
            if (msgSocket != null) {
                msgSocket!!.timelyConnect()
            }
            ZfLog.v(TAG, "timelyConnect(),xt socket")
        } else if (!isConnected()) {
            val token = PreferenceUtil.getPreferenceByKey("token") ?: ""
            val msgSocketUrl: String? = SpUtils.foreverMv().decodeString("msg_socket_url")
            if (token.isNotEmpty() && !TextUtils.isEmpty(msgSocketUrl)) {
                connect(msgSocketUrl!!)
                ZfLog.v(TAG, "timelyConnect(),connect")
            } else {
                ZfLog.v(TAG, "timelyConnect(),connect info is null")
            }
        }
    }

    fun connect() {//连接并认证
        if (this.serverUri != null) {
            connect(this.serverUri!!)
        }
    }

    fun connect(webUrl: String) {
        //ws or wss as the backend setting is http or https, like the quote socket
        val uri = URI.create("${URI(BaseHttpUrls.urlMdcSocket).scheme}://$webUrl/ws")
        connect(uri)
    }

    /**
     * A live socket with the same URI is left alone; a different URI tears it down and recurses to
     * build a new one; a finished socket is replaced.
     */
    fun connect(serverUri: URI) {
        this.serverUri = serverUri
        if (msgSocket != null) {
            if (!msgSocket!!.isFinish) {
                if (msgSocket!!.getURI().toString() != serverUri.toString()) {
                    msgSocket!!.disconnect()
                    msgSocket = null
                    connect(serverUri)//重连（传新的uri）
                }
                return
            }
        }
        msgSocket = XtSocket(serverUri, socketCallback)
        msgSocket!!.isHeart = true
        // Heartbeat interval of 15 000 ms.
        msgSocket!!.heartTimes = 15 * 1000L//针对特殊
        msgSocket!!.isMinHeartRate = false
        msgSocket!!.setPingMsg("ping")
        msgSocket!!.setLogTag("${TAG}_S")
        msgSocket!!.isLog = isLog
        msgSocket!!.isDebug = false
        msgSocket!!.connect()
    }

    /**
     * Always clears the reference, even for a finished or missing socket, so the next connect
     * builds a fresh XtSocket.
     */
    fun disconnect() {
        val socket = msgSocket
        if (socket != null) {
            if (!socket.isFinish) {
                socket.disconnect()
                ZfLog.v(TAG, "disconnect()")
            } else {
                ZfLog.v(TAG, "disconnect(),is disconnected!")
            }
        } else {
            ZfLog.v(TAG, "disconnect(),is disconnected!")
        }
        msgSocket = null
    }

    /**
     * False when no socket exists.
     */
    fun isConnected(): Boolean {
        return msgSocket?.isOpen() == true
    }

    fun sendMessage(text: String): Boolean {
        if (isConnected()) {
            try {
                ZfLog.d(TAG, "sendMessage()," + text);
                return true
            } catch (e: Exception) {
                ZfLog.w(TAG, "sendMessage()," + text);
                ZfLog.printStackTrace(e);
                return false
            }
        } else {
            ZfLog.w(TAG, "sendMessage()," + text)
            return false
        }
    }

    /**
     * When not connected and no socket exists, it asks for a server address through requestUri().
     * Either way the message is not kept for later, and the call returns false.
     */
    fun sendMessage(msg: BaseReq): Boolean {
        val s = msg.toSocketMsg()
        if (isConnected()) {
            try {
                msgSocket!!.send(s)
                ZfLog.d(TAG, "sendMessage()," + s)
                return true
            } catch (e: Exception) {
                ZfLog.w(TAG, "sendMessage()," + s);
                ZfLog.printStackTrace(e);
                return false
            }
        } else {
            if (msgSocket == null) {
                requestUri()
            } else {
                ZfLog.w(TAG, "sendMessage()," + s);
            }
            return false
        }
    }

    /**
     * An empty token disconnects. Otherwise the LoginReq carries the token and
     * MsgParser.getLastSeq(), and it is sent only if the socket is open.
     */
    fun sendAuth(token: String): Boolean {
        if (TextUtils.isEmpty(token)) {
            ZfLog.w(TAG, "用户未登录!");
            disconnect()
            return false
        }
        val s = LoginReq(token, MsgParser.getLastSeq()).toSocketMsg()
        if (isConnected()) {
            try {
                msgSocket!!.send(s)
                ZfLog.d(TAG, "sendAuth()," + s)
                return true
            } catch (e: Exception) {
                ZfLog.w(TAG, "sendAuth()," + s);
                ZfLog.printStackTrace(e);
                return false
            }
        } else {
            ZfLog.w(TAG, "sendAuth()," + s);
            return false
        }
    }

    /**
     * The set ignores a callback that is already registered.
     */
    fun registerMessageCallback(callback: MsgCallback) { //添加监听
        messageCallback.add(callback)
    }

    fun unregisterMessageCallback(callback: MsgCallback) { //删除监听
        messageCallback.remove(callback)
    }

    /**
     * The contains check matches what the set already does, so a callback is never added twice.
     */
    fun registerConnectCallback(callback: ConnectCallback) { //添加websocket监听
        if (!connectCallback.contains(callback)) {
            connectCallback.add(callback)
        }
    }

    fun unregisterConnectCallback(callback: ConnectCallback) {
        connectCallback.remove(callback)
    }

}

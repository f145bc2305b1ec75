/*
 * Links a screen's view model to the shared StockManager socket and routes its stock messages to
 * per-type listeners. subscribe() registers this object for connection and message events and
 * sends the stored request, and unSubscribe() undoes both steps. The request passed to
 * sendSubscribe is kept in lastSubscribe. It is resent on subscribe() and on every reconnect, and
 * it is what gets unsubscribed later. sendSubscribe may be called before subscribe(): the request
 * is then only stored and goes out once subscribe() runs. Incoming StockResult messages are
 * dispatched by op, and onCleared unsubscribes so the manager stops calling this instance.
 */
package com.garvetix.appmodule.base

import android.app.Application

import com.garvetix.applibs.net.BaseViewModel
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.socket.call.ConnectCallback
import com.garvetix.appmodule.netty.stock.StockManager
import com.garvetix.appmodule.netty.stock.call.StockMsgCallback
import com.garvetix.appmodule.netty.stock.conn.StockMsgType
import com.garvetix.appmodule.netty.stock.conn.StockResult
import com.garvetix.appmodule.netty.stock.conn.StockSend
import com.garvetix.appmodule.netty.stock.req.SubscribeReq
import com.garvetix.appmodule.netty.stock.res.DistributeRes
import com.garvetix.appmodule.netty.stock.res.EtRes
import com.garvetix.appmodule.netty.stock.res.KLineRes
import com.garvetix.appmodule.netty.stock.res.PublicityRes
import com.garvetix.appmodule.netty.stock.res.RegisterRes
import com.garvetix.appmodule.netty.stock.res.SubscribeRes

open class StockViewModel(context: Application) : BaseViewModel(context), ConnectCallback,
    StockMsgCallback {

    /**
     * True only between subscribe() and unSubscribe(). It decides whether sendSubscribe sends at
     * all and whether connection events are forwarded.
     */
    private var isSubscribe = false
    /**
     * Last request given to sendSubscribe, kept even while not subscribed. It is cleared only when
     * sendUnSubscribe's send returns true.
     */
    private var lastSubscribe: SubscribeReq? = null
    /**
     * Each listener slot holds one lambda, and every reg* call replaces the previous one.
     */
    private var connectCall: ((Boolean, Int, String?) -> Unit)? = null
    private var registerCall: ((RegisterRes) -> Unit)? = null
    private var subscribeCall: ((SubscribeRes) -> Unit)? = null
    private var unSubscribeCall: ((SubscribeRes) -> Unit)? = null
    private var publicityCall: ((PublicityRes) -> Unit)? = null
    private var etCall: ((EtRes) -> Unit)? = null
    private var kLineCall: ((KLineRes) -> Unit)? = null
    private var distributeCall: ((DistributeRes) -> Unit)? = null


    /**
     * 订阅
     */
    open fun subscribe() {
        // The flag prevents this object from being registered twice with StockManager.
        if (!isSubscribe) {
            isSubscribe = true
            StockManager.getInstance().registerConnectCallback(this)
            StockManager.getInstance().registerMessageCallback(this)
            // Replays lastSubscribe if there is one; when nothing is stored, subscribing only
            // registers the callbacks.
            socketSubscribe()
        } else {
            ZfLog.w(TAG, "已订阅")
        }
    }

    /**
     * 取消订阅
     */
    open fun unSubscribe() {
        if (isSubscribe) {
            // socketUnSubscribe leaves lastSubscribe set, so a later subscribe() sends the same
            // codes again.
            isSubscribe = false
            StockManager.getInstance().unregisterConnectCallback(this)
            StockManager.getInstance().unregisterMessageCallback(this)
            socketUnSubscribe()
        } else {
            ZfLog.w(TAG, "已取消订阅")
        }
    }

    override fun onCleared() {
        // Unsubscribes so StockManager does not keep calling a cleared view model.
        if (isSubscribe) {
            unSubscribe()
        }
        super.onCleared()
    }

    /**
     * @Description  封装订阅请求体
     */
    private fun createStockSend(type: String, req: SubscribeReq): StockSend {
        // Both fields come from the current time in milliseconds. The Int one keeps only the low
        // 32 bits of the Long value.
        return StockSend(type, System.currentTimeMillis().toString(),
            System.currentTimeMillis().toInt(), req.info)
    }

    /**
     * @Description 获取订阅信息
     */
    fun getSubscribeReq(list: List<StockData>?): SubscribeReq {
        val req = SubscribeReq()
        // A null or empty list gives an empty request. Each stock code is added with a list
        // holding only SUB_CODE_INFO, so two stocks give two entries, each [SUB_CODE_INFO].
        if (null != list && list.size > 0) {
            for (stock: StockData in list) {
                val code: String = stock.stockCode
                val infos: MutableList<Int> = ArrayList()
                infos.add(StockMsgType.SUB_CODE_INFO)
                req.add(code, infos)
            }
        }
        return req
    }

    /**
     * @Description 订阅操作
     */
    fun sendSubscribe(req: SubscribeReq) {
        // Sends only while subscribed; otherwise the request is just stored and goes out when
        // subscribe() calls socketSubscribe.
        if (isSubscribe) {
            StockManager.getInstance()
                .sendMessage(createStockSend(StockMsgType.SUBSCRIBE, req))
        }
        lastSubscribe = req
    }

    /**
     * @Description 取消订阅操作
     */
    fun sendUnSubscribe(req: SubscribeReq?) {
        // Works on the stored lastSubscribe and returns without sending when nothing is stored.
        // Clearing only on a true send result keeps the request for a later attempt.
        val old: SubscribeReq = lastSubscribe ?: return
        val sent: Boolean = StockManager.getInstance()
            .sendMessage(createStockSend(StockMsgType.UNSUBSCRIBE, old))
        if (sent) {
            lastSubscribe = null
        }
    }

    /**
     * @Description 订阅处理
     */
    private fun socketSubscribe() {
        if (null != lastSubscribe) {
            StockManager.getInstance()
                .sendMessage(createStockSend(StockMsgType.SUBSCRIBE, lastSubscribe!!))
        }
    }

    /**
     * @Description 取消订阅处理
     */
    private fun socketUnSubscribe() {
        if (null != lastSubscribe) {
            StockManager.getInstance()
                .sendMessage(createStockSend(StockMsgType.UNSUBSCRIBE, lastSubscribe!!))
        }
    }

    override fun onAuth(code: Int, msg: String) {

    }

    /**
     * @Description 连接成功回调
     */
    override fun onConnect(result: Any?) {
        // While subscribed, each connect reports success as (true, 200, null) and then resends
        // lastSubscribe on the new connection.
        if (isSubscribe) {
            if (null != connectCall) {
                connectCall?.invoke(true, 200, null)
            }
            socketSubscribe()
        }
    }

    /**
     * @Description 断开连接回调
     */
    override fun onDisconnected(code: Int, reason: String) {
        // Forwards the disconnect code and reason only while subscribed; the resend happens later
        // in onConnect.
        if (isSubscribe) {
            if (null != connectCall) {
                connectCall?.invoke(false, code, reason)
            }
        }
    }

    /**
     * @Description 消息结果回调
     */
    fun onChanged(t: Any?) {
        // Values that are not StockResult are only logged, never dispatched.
        if (t is StockResult) {
            onMessage(t)
        }
        ZfLog.i(TAG, t.toString())
    }

    /**
     * @Description 消息结果处理
     */
    override fun onMessage(msg: StockResult?) {
        ZfLog.i(TAG, msg.toString())
        if (msg == null) return
        // Each op casts msg.data to its own response type, so data of another class throws
        // ClassCastException. An op with no registered listener is dropped silently.
        if (msg.op==StockMsgType.REGISTER) {
            if (null != registerCall) {
                registerCall?.invoke(msg.data as RegisterRes)
            }
        } else if (msg.op==StockMsgType.SUBSCRIBE) {
            if (null != subscribeCall) {
                subscribeCall?.invoke(msg.data as SubscribeRes)
            }
        } else if (msg.op==StockMsgType.UNSUBSCRIBE) {
            if (null != unSubscribeCall) {
                unSubscribeCall?.invoke(msg.data as SubscribeRes)
            }
        } else if (msg.op==StockMsgType.PUBLICITY) {
            if (null != publicityCall) {
                publicityCall?.invoke(msg.data as PublicityRes)
            }
        } else if (msg.op==StockMsgType.ET) {
            if (null != etCall) {
                etCall?.invoke(msg.data as EtRes)
            }
        } else if (msg.op==StockMsgType.KLINE) {
            if (null != kLineCall) {
                kLineCall?.invoke(msg.data as KLineRes)
            }
        } else if (msg.op==StockMsgType.DISTRIBUTE) {
            if (null != distributeCall) {
                distributeCall?.invoke(msg.data as DistributeRes)
            }
        } else {
            // Ops not listed above are only logged as warnings.
            ZfLog.w(TAG, "未处理消息类型," + msg.op)
        }
    }

    /**
     * @Description 注册连接状态监听
     */
    fun regConnectedChange(call: ((Boolean, Int, String?) -> Unit)) {
        connectCall = call
    }

    /**
     * @Description 注册注册接口监听
     */
    fun regRegister(call: ((RegisterRes) -> Unit)) {
        registerCall = call
    }

    /**
     * @Description 注册订阅接口监听
     */
    fun regSubscribe(call: ((SubscribeRes) -> Unit)) {
        subscribeCall = call
    }

    /**
     * @Description 注册取消订阅接口监听
     */
    fun regUnSubscribe(call: ((SubscribeRes) -> Unit)) {
        unSubscribeCall = call
    }

    /**
     * @Description 注册公告回调监听
     */
    fun regPublicity(call: ((PublicityRes) -> Unit)) {
        publicityCall = call
    }

    /**
     * @Description 注册ET回调监听
     */
    fun regEt(call: ((EtRes) -> Unit)) {
        etCall = call
    }

    /**
     * @Description 注册k线回调监听
     */
    fun regKLine(call: ((KLineRes) -> Unit)) {
        kLineCall = call
    }

    /**
     * @Description 注册分布回调监听
     */
    fun regDistribute(call: ((DistributeRes) -> Unit)) {
        distributeCall = call
    }

}

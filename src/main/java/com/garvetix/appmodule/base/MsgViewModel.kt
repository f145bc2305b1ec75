/*
 * Links one screen to the socket message manager. subscribe starts a connection, registers this
 * object for connect and message callbacks and sends a subscription for the current chatId;
 * unSubscribe reverses the registration. setChartId switches the chat while keeping the server
 * subscription in step. onMessage sends each incoming message by its op to at most one stored
 * lambda, filtered by chatId or columnId. The reg* setters fill those lambdas.
 */
package com.garvetix.appmodule.base

import android.app.Application
import com.garvetix.applibs.net.BaseViewModel
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.netty.msg.BaseRes
import com.garvetix.appmodule.netty.msg.MsgManager
import com.garvetix.appmodule.netty.msg.MsgOp
import com.garvetix.appmodule.netty.msg.call.MsgCallback
import com.garvetix.appmodule.netty.msg.req.SubReq
import com.garvetix.appmodule.netty.msg.req.UnSubReq
import com.garvetix.appmodule.netty.msg.res.ActCloseRes
import com.garvetix.appmodule.netty.msg.res.ActOpenRes
import com.garvetix.appmodule.netty.msg.res.ForbidRes
import com.garvetix.appmodule.netty.msg.res.LiveCloseRes
import com.garvetix.appmodule.netty.msg.res.LiveOpenRes
import com.garvetix.appmodule.netty.msg.res.MsgChatRes
import com.garvetix.appmodule.netty.msg.res.MsgReadRes
import com.garvetix.appmodule.netty.msg.res.MsgRes
import com.garvetix.appmodule.netty.msg.res.MsgTopRes
import com.garvetix.appmodule.netty.msg.res.MsgUndoRes
import com.garvetix.appmodule.netty.msg.res.TabNotifyRes
import com.garvetix.appmodule.netty.socket.call.ConnectCallback

open class MsgViewModel(context: Application) : BaseViewModel(context), ConnectCallback, MsgCallback {
    var isShowToastConnectChanged = true


    /**
     * Zero means no chat is set yet; msgSubscribe and msgUnSubscribe send nothing for ids of zero
     * or below.
     */
    private var chatId: Long = 0
    private var columnId:Long = 0
    /**
     * Guards subscribe and unSubscribe so that repeated calls do not register or unregister twice.
     */
    private var isSubscribe = false
    /**
     * Arguments are connected flag, code, reason and isEmpty; onConnect passes 200 with a null
     * reason.
     */
    private var connectCall: ((isConnect: Boolean, code: Int, reason: String?, isEmpty: Boolean) -> Unit)? =
        null
    private var msgCall: ((res: MsgRes) -> Unit)? = null
    private var msgReadCall: ((res: MsgReadRes) -> Unit)? = null
    private var msgChatCall: ((res: MsgChatRes) -> Unit)? = null
    private var msgUndoCall: ((res: MsgUndoRes) -> Unit)? = null
    private var msgTopCall: ((res: MsgTopRes) -> Unit)? = null

    /**
     * Each handler holds at most one lambda, and calling a reg* setter again replaces it.
     */
    private var forbidCall: ((res: ForbidRes) -> Unit)? = null
    private var liveOpenCall: ((res: LiveOpenRes) -> Unit)? = null
    private var liveCloseCall: ((res: LiveCloseRes) -> Unit)? = null
    private var actOpenCall: ((res: ActOpenRes) -> Unit)? = null
    private var actCloseCall: ((res: ActCloseRes) -> Unit)? = null
    private var tabNotifyCall: ((res: TabNotifyRes) -> Unit)? = null

    override fun onCleared() {
        super.onCleared()
    }

    /**
     * Example: with chatId 5, setChartId(7, c) unsubscribes 5 and then subscribes 7; calling it
     * again with 7 only updates columnId and sends nothing. The requests go out whether or not
     * subscribe has been called.
     */
    fun setChartId(chatId: Long,columnId:Long) {
        this.columnId = columnId
        if (this.chatId != chatId) {
            if (this.chatId > 0) msgUnSubscribe(this.chatId)
            this.chatId = chatId
            msgSubscribe(this.chatId)
        }
    }

    /**
     * Starts the connection, registers both callbacks, then subscribes the current chatId, which
     * sends nothing while chatId is still 0.
     */
    open fun subscribe() {
        if (!isSubscribe) {
            isSubscribe = true
            MsgManager.getInstance().timelyConnect()
            MsgManager.getInstance().registerConnectCallback(this)
            MsgManager.getInstance().registerMessageCallback(this)
            msgSubscribe(chatId)
        } else {
            ZfLog.w(TAG, "已订阅")
        }

    }

    /**
     * Unregisters and unsubscribes, but leaves chatId set, so a later subscribe subscribes the
     * same chat again.
     */
    open fun unSubscribe() {
        if (isSubscribe) {
            isSubscribe = false
            MsgManager.getInstance().unregisterConnectCallback(this)
            MsgManager.getInstance().unregisterMessageCallback(this)
            msgUnSubscribe(chatId)
        } else {
            ZfLog.w(TAG, "已取消订阅")
        }

    }

    private fun msgSubscribe(chatId: Long) {
        if (chatId > 0) {
            // The request carries the chat id as a string.
            val req = SubReq()
            req.chat.add(chatId.toString())
            MsgManager.getInstance().sendMessage(req)
        }
    }

    private fun msgUnSubscribe(chatId: Long) {
        if (chatId > 0) {
            val req = UnSubReq()
            req.chat.add(chatId.toString())
            MsgManager.getInstance().sendMessage(req)
        }

    }

    override fun onAuth(code: Int, msg: String) {

    }

    /**
     * Ignored unless subscribed.
     */
    override fun onConnect(result: Any?) {
        if (isSubscribe) {
            // The chat subscription is re-sent on every connect. isEmpty is true only when result
            // is the Boolean true.
            msgSubscribe(chatId)
            connectCall?.run {
                this.invoke(true, 200, null, result == true)
            }
        }
    }

    /**
     * Only while subscribed: code 1000 triggers a new timelyConnect; every code is reported to
     * connectCall with isEmpty false.
     */
    override fun onDisconnected(code: Int, msg: String) {
        if (isSubscribe) {
            if (code == 1000) {
                MsgManager.getInstance().timelyConnect()
            }
            connectCall?.run {
                this.invoke(false, code, msg, false)
            }
        }
    }

    /**
     * The message is cast to the type that matches its op. Chat-scoped ops must match chatId and
     * column-scoped ops must match columnId, otherwise the message is dropped. Example: with
     * chatId 5, a MsgRes for chat 6 reaches no handler.
     */
    override fun onMessage(msg: BaseRes) {
        ZfLog.i(TAG, msg.javaClass.simpleName)
        when (msg.op) {
            MsgOp.FORBID -> {
                //禁言
                if ((msg as ForbidRes).chatId == chatId) {
                    forbidCall?.run { this.invoke(msg) }
                }
            }
            MsgOp.LIVE_OPEN -> {
                if ((msg as LiveOpenRes).columnId == columnId) {
                    liveOpenCall?.run { this.invoke(msg) }
                }
            }
            MsgOp.LIVE_CLOSE -> {
                if ((msg as LiveCloseRes).columnId == columnId) {
                    liveCloseCall?.run { this.invoke(msg) }
                }
            }
            MsgOp.MSG -> {
                if ((msg as MsgRes).chatId == chatId) {
                    msgCall?.run {
                        this.invoke(msg)
                    }
                }

            }
            MsgOp.MSG_TOP -> {
                if ((msg as MsgTopRes).columnId == columnId) {
                    msgTopCall?.run {
                        this.invoke(msg)
                    }
                }
            }
            MsgOp.MSG_UNDO -> {
                if ((msg as MsgUndoRes).chatId == chatId) {
                    msgUndoCall?.run {
                        this.invoke(msg)
                    }
                }
            }
            MsgOp.MSG_READ -> {
                if ((msg as MsgReadRes).chatId == chatId) {
                    msgReadCall?.run {
                        this.invoke(msg)
                    }
                }
            }
            // Not tied to the current chat: any message with a non-zero chatId goes to
            // msgChatCall.
            MsgOp.MSG_CHAT -> {
                if ((msg as MsgChatRes).chatId != 0L) {
                    msgChatCall?.run {
                        this.invoke(msg)
                    }
                }
            }
            MsgOp.ACT_OPEN -> {
                if ((msg as ActOpenRes).columnId == columnId) {
                    actOpenCall?.run { this.invoke(msg) }
                }
            }
            MsgOp.ACT_CLOSE -> {
                if ((msg as ActCloseRes).columnId == columnId) {
                    actCloseCall?.run { this.invoke(msg) }
                }
            }
            MsgOp.TAB_NOTIFY -> {
                if ((msg as TabNotifyRes).chatId == chatId) {
                    tabNotifyCall?.run { this.invoke(msg) }
                }
            }
            // Subscribe and cancel replies are accepted without action; any other unknown op is
            // only logged.
            MsgOp.SUB,MsgOp.CANCEL->{}
            else -> {
                ZfLog.w(TAG, "未处理消息类型," + msg.op)
            }
        }

    }

    /**
     * The last registration wins, and registering does not depend on whether subscribe has been
     * called.
     */
    fun regConnectedChange(call: (isConnect: Boolean, code: Int, reason: String?, isEmpty: Boolean) -> Unit) {
        connectCall = call
    }

    fun regForbidRes(call: (res: ForbidRes) -> Unit) {
        forbidCall = call
    }

    fun regLiveOpen(call: (res: LiveOpenRes) -> Unit) {
        liveOpenCall = call
    }

    fun regLiveClose(call: (res: LiveCloseRes) -> Unit) {
        liveCloseCall = call
    }

    fun regMsg(call: (res: MsgRes) -> Unit) {
        msgCall = call
    }

    fun regMsgTop(call: (res: MsgTopRes) -> Unit) {
        msgTopCall = call
    }

    fun regMsgUndo(call: (res: MsgUndoRes) -> Unit) {
        msgUndoCall = call
    }

    fun regMsgRead(call: (res: MsgReadRes) -> Unit) {
        msgReadCall = call
    }

    fun regMsgChat(call: (res: MsgChatRes) -> Unit) {
        msgChatCall = call
    }

    fun regActOpen(call: (res: ActOpenRes) -> Unit) {
        actOpenCall = call
    }

    fun regActClose(call: (res: ActCloseRes) -> Unit) {
        actCloseCall = call
    }

    fun regTabNotify(call: (res: TabNotifyRes) -> Unit) {
        tabNotifyCall = call
    }
}

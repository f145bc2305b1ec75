/*
 * Turns one JSON frame from the socket into a typed response. The frame is read as a ResultRes
 * envelope. Its cmd or op picks the class that the data field is deserialized into, and the
 * envelope fields are then copied in. Pushed messages are also checked for sequence gaps, which
 * are counted and logged to persistent storage. The companion keeps request numbering and the
 * chats whose unsubscribe is still pending.
 */
package com.garvetix.appmodule.netty.msg

import android.os.SystemClock
import android.text.TextUtils
import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.netty.msg.res.ActCloseRes
import com.garvetix.appmodule.netty.msg.res.ActOpenRes
import com.garvetix.appmodule.netty.msg.res.ForbidRes
import com.garvetix.appmodule.netty.msg.res.LiveCloseRes
import com.garvetix.appmodule.netty.msg.res.LiveOpenRes
import com.garvetix.appmodule.netty.msg.res.LoginRes
import com.garvetix.appmodule.netty.msg.res.MsgChatRes
import com.garvetix.appmodule.netty.msg.res.MsgReadRes
import com.garvetix.appmodule.netty.msg.res.MsgRes
import com.garvetix.appmodule.netty.msg.res.MsgTopRes
import com.garvetix.appmodule.netty.msg.res.MsgUndoRes
import com.garvetix.appmodule.netty.msg.res.PullRes
import com.garvetix.appmodule.netty.msg.res.ResultRes
import com.garvetix.appmodule.netty.msg.res.SubRes
import com.garvetix.appmodule.netty.msg.res.TabNotifyRes
import com.garvetix.appmodule.netty.msg.res.UnSubRes
import com.garvetix.appmodule.netty.until.GsonHelper
import org.json.JSONObject
import java.text.SimpleDateFormat

class MsgParser {
    /**
     * Returns null for a null frame, a frame without op, a PONG or an unhandled op; otherwise
     * returns the typed response with its envelope fields set.
     */
    fun parseMessage(message: String?): BaseRes? {
        message ?: return null

        // A malformed frame makes this constructor throw, and nothing here catches it.
        val msgJson = JSONObject(message)
        if (!msgJson.has("op")) {
            return null
        }

        val baseMsg = GsonHelper.newInstance().fromJson<ResultRes>(message, ResultRes::class.java)
        // Only pushed messages are sequence-checked, and the test uses op as received, before
        // getResOp may replace it with cmd.
        if (baseMsg.op != MsgOp.REPLY && baseMsg.op != MsgOp.PONG) {

            // null skips the check entirely, true skips it once and then arms it, and false
            // compares each seq with the previous one.
            if (testSeqIndexIsStart == true) {
                testSeqIndexIsStart = false
            } else if (testSeqIndexIsStart == false) {
                // Example: with lastMsgSeq 5, a seq of 6 passes; a seq of 7 logs
                // "last=5,this=7,<op>", increments the stored count and appends a timestamped line
                // to the stored list.
                if (lastMsgSeq + 1 != baseMsg.seq) {
                    val msg = "last=$lastMsgSeq,this=${baseMsg.seq},${baseMsg.op}"
                    ZfLog.e(MsgManager.TAG, msg)
                    SpUtils.foreverMv().putInt("seq_not_index_count", SpUtils.foreverMv().getInt("seq_not_index_count", 0) + 1)
                    var gapList = SpUtils.foreverMv().getString("seq_not_index_list", "")
                    // Keeps the stored list bounded: a 2100-character list drops its first 512
                    // characters, leaving 1588, before the new line is appended.
                    if ((gapList?.length ?: 0) > 2048) {
                        gapList = gapList?.substring(512)
                    }
                    SpUtils.foreverMv().putString("seq_not_index_list", gapList + SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()) + "\t" + msg + "\n")
                }
            }
            // Updated whether or not a gap was found, so each gap is reported once and later
            // messages are compared with the new seq.
            if (lastMsgSeq != baseMsg.seq) {
                lastMsgSeq = baseMsg.seq
            }
        }

        // May overwrite baseMsg.op with cmd, so the op passed to initBaseInfo below is the
        // resolved one.
        val resOp = getResOp(baseMsg)
        val data = if (msgJson.has("data")) {
            msgJson.getString("data")
        } else {
            "{}"
        }
        val res: BaseRes? = if (resOp == MsgOp.PONG) {
            null
        } else if (resOp == MsgOp.LOGIN) {
            GsonHelper.newInstance().fromJson<LoginRes>(data, LoginRes::class.java).apply {
                code = baseMsg.code
            }
        } else if (resOp == MsgOp.SUB) {
            // A SUB reply carries nothing that is read; its data field is ignored.
            SubRes(null)
        } else if (resOp == MsgOp.CANCEL) {
            // Parsed from the whole frame rather than from data; the chats it lists leave the
            // pending-unsubscribe set.
            GsonHelper.newInstance().fromJson<UnSubRes>(message, UnSubRes::class.java).apply {
               clearUnSub(chat)
            }
        } else if (resOp == MsgOp.PULL) {
            GsonHelper.newInstance().fromJson<PullRes>(data, PullRes::class.java)
        } else if (resOp == MsgOp.FORBID) {
            GsonHelper.newInstance().fromJson<ForbidRes>(data, ForbidRes::class.java)
        } else if (resOp == MsgOp.LIVE_OPEN) {
            GsonHelper.newInstance().fromJson<LiveOpenRes>(data, LiveOpenRes::class.java)
        } else if (resOp == MsgOp.LIVE_CLOSE) {
            GsonHelper.newInstance().fromJson<LiveCloseRes>(data, LiveCloseRes::class.java)
        } else if (resOp == MsgOp.MSG) {
            GsonHelper.newInstance().fromJson<MsgRes>(data, MsgRes::class.java)
        } else if (resOp == MsgOp.MSG_TOP) {
            GsonHelper.newInstance().fromJson<MsgTopRes>(data, MsgTopRes::class.java)
        } else if (resOp == MsgOp.MSG_UNDO) {
            GsonHelper.newInstance().fromJson<MsgUndoRes>(data, MsgUndoRes::class.java)
        } else if (resOp == MsgOp.MSG_READ) {
            GsonHelper.newInstance().fromJson<MsgReadRes>(data, MsgReadRes::class.java)
        } else if (resOp == MsgOp.MSG_CHAT) {
            GsonHelper.newInstance().fromJson<MsgChatRes>(data, MsgChatRes::class.java)
        } else if (resOp == MsgOp.ACT_OPEN) {
            GsonHelper.newInstance().fromJson<ActOpenRes>(data, ActOpenRes::class.java)
        } else if (resOp == MsgOp.ACT_CLOSE) {
            GsonHelper.newInstance().fromJson<ActCloseRes>(data, ActCloseRes::class.java)
        } else if (resOp == MsgOp.TAB_NOTIFY) {
            GsonHelper.newInstance().fromJson<TabNotifyRes>(data, TabNotifyRes::class.java)
        } else {
            ZfLog.w(MsgManager.TAG, "未处理消息类型,$resOp,msg=$message")
            null
        }
        res?.initBaseInfo(baseMsg.seq, baseMsg.v, baseMsg.op)
        return res
    }

    companion object {
        /**
         * Controls the gap check in parseMessage; while it is null, no sequence is compared.
         */
        var testSeqIndexIsStart: Boolean? = null
        /**
         * Seeded with the uptime at class load and advanced only through buildSendReq.
         */
        private var sendReq: Long = SystemClock.elapsedRealtime()
        /**
         * Companion state, so it is shared by every MsgParser instance; clearLastSeq resets it to
         * 0.
         */
        private var lastMsgSeq = 0L
        @Deprecated("废弃")
        private val resTypeMap = mutableMapOf<Long, String>()
        private val unSubChatSets = HashSet<String>()

        @Deprecated("废弃")
        fun clearAll() {
            resTypeMap.clear()
        }

        @Deprecated("废弃")
        fun addReqOp(req: BaseReq, op: String): Boolean {
            req.seq = buildSendReq()
            return addReqOp(req.seq, req.op)
        }

        @Deprecated("废弃")
        fun addReqOp(seq: Long, op: String): Boolean {
            return if (resTypeMap.containsKey(seq)) {
                false
            } else {
                resTypeMap[seq] = op
                true
            }
        }

        /**
         * @param res 新字段：cmd，老字段:op
         */
        fun getResOp(res: BaseRes): String {
            // A non-empty cmd wins and is copied into op, so the argument is changed in place.
            if (!TextUtils.isEmpty(res.cmd)) {
                res.op = res.cmd
            }
            return res.op
        }

        /**
         * Synchronized so that concurrent callers never receive the same number.
         */
        @Synchronized
        fun buildSendReq(): Long {
            return ++sendReq
        }

        public fun getLastSeq(): Long {
            return lastMsgSeq
        }

        public fun clearLastSeq() {
            lastMsgSeq = 0
        }

        public fun putUnSub(chatList: List<String>?) {
            chatList?.let {
                if (it.size > 0) {
                    unSubChatSets.addAll(it.toSet())
                }
            }
        }

        public fun clearUnSub(chatList: List<String>?) {
            chatList?.let {
                if (it.size > 0) {
                    unSubChatSets.removeAll(it.toSet())
                }
            }
        }

        /**
         * Returns the set itself, so later putUnSub and clearUnSub calls show through it.
         */
        public fun getUnSub(): Set<String> {
            return unSubChatSets
        }
    }
}

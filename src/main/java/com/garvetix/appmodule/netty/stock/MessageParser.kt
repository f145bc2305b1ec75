/*
 * Turns one JSON text frame into a StockResult whose data type depends on the frame's "op" field,
 * and builds the LiveData slots that StockManager posts results into. StockManager's dispatch
 * thread calls parseMessage for every queued frame and calls getLiveDataMap once, at construction.
 */
package com.garvetix.appmodule.netty.stock

import androidx.lifecycle.MutableLiveData

import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.netty.stock.conn.StockMsgType
import com.garvetix.appmodule.netty.stock.conn.StockResult
import com.garvetix.appmodule.netty.stock.res.DistributeRes
import com.garvetix.appmodule.netty.stock.res.EtRes
import com.garvetix.appmodule.netty.stock.res.KLineRes
import com.garvetix.appmodule.netty.stock.res.PublicityRes
import com.garvetix.appmodule.netty.stock.res.RegisterRes
import com.garvetix.appmodule.netty.stock.res.SubscribeRes
import com.garvetix.appmodule.netty.stock.res.TokenRes
import com.garvetix.appmodule.netty.until.GsonHelper

import org.json.JSONException
import org.json.JSONObject

class MessageParser {
    @Throws(JSONException::class)
    fun parseMessage(message: String?): StockResult? {
        if (message == null) {
            return null
        }
        val jsonObject = JSONObject(message)
        return if (jsonObject.has("op")) {
            val op = jsonObject.getString("op")
            StockResult().apply {
                this.op = op
                // TOKEN, SUBSCRIBE, UNSUBSCRIBE and DISTRIBUTE are deserialized from the whole
                // frame. PUBLICITY, ET and KLINE are deserialized from the text of the frame's
                // "data" field only.
                this.data = if (op == StockMsgType.TOKEN) {
                    GsonHelper.newInstance().fromJson(message, TokenRes::class.java)
                } else if (op == StockMsgType.REGISTER) {
                    // REGISTER is not run through Gson. The raw "data" string is wrapped as is,
                    // and a missing "data" key throws JSONException.
                    RegisterRes().apply {
                        this.data = jsonObject.getString("data")
                    }
                } else if (op == StockMsgType.SUBSCRIBE) {
                    GsonHelper.newInstance().fromJson(message, SubscribeRes::class.java)
                } else if (op == StockMsgType.UNSUBSCRIBE) {
                    GsonHelper.newInstance().fromJson(message, SubscribeRes::class.java)
                } else if (op == StockMsgType.PUBLICITY) {
                    GsonHelper.newInstance().fromJson(jsonObject.getString("data"), PublicityRes::class.java)
                } else if (op == StockMsgType.ET) {
                    GsonHelper.newInstance().fromJson(jsonObject.getString("data"), EtRes::class.java)
                } else if (op == StockMsgType.KLINE) {
                    GsonHelper.newInstance().fromJson(jsonObject.getString("data"), KLineRes::class.java)
                } else if (op == StockMsgType.DISTRIBUTE) {
                    GsonHelper.newInstance().fromJson(message, DistributeRes::class.java)
                } else {
                    // An unrecognized op still returns a StockResult with op set and data null, so
                    // it reaches the ALL_MSG listeners.
                    ZfLog.w(StockManager.TAG, "未处理消息类型,$op,msg=$message")
                    null
                }
            }
        } else {
            null
        }
    }

    /**
     * Returns a new map on every call. TOKEN has no entry, so token replies reach LiveData only
     * through ALL_MSG.
     */
    fun getLiveDataMap(): Map<String, MutableLiveData<*>> {
        val map = mutableMapOf<String, MutableLiveData<*>>()
        map.put(StockMsgType.ALL_MSG, MutableLiveData<Any?>())
        map.put(StockMsgType.REGISTER, MutableLiveData<Any?>())
        map.put(StockMsgType.SUBSCRIBE, MutableLiveData<Any?>())
        map.put(StockMsgType.UNSUBSCRIBE, MutableLiveData<Any?>())
        map.put(StockMsgType.PUBLICITY, MutableLiveData<Any?>())
        map.put(StockMsgType.ET, MutableLiveData<Any?>())
        map.put(StockMsgType.KLINE, MutableLiveData<Any?>())
        map.put(StockMsgType.DISTRIBUTE, MutableLiveData<Any?>())
        return map
    }
}

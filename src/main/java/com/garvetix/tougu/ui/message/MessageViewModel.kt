/*
 * Runs message-centre requests from mainManager through request and posts each outcome to liveData
 * under a string key, so fragments observe by key rather than by callback. Most methods post
 * failures under their key plus "Fail". allMessage, allMessageHot and allMessageExclusive call the
 * same endpoint and differ only in the key they post under, which keeps screens observing one key
 * from receiving another's list. getUnRead and the three list methods post it.data, while
 * allState, messageState and messageExist post the whole response.
 */
package com.garvetix.tougu.ui.message

import android.app.Application
import com.garvetix.appmodule.base.ModuleNetViewModel

/**
 * 消息中心：消息列表、未读数、已读状态。
 * Results are posted under string keys ("allMessage", "allState", "messageExist" …); failures under the same key plus "Fail".
 */
class MessageViewModel(context: Application) : ModuleNetViewModel(context) {

    /**
     * 各类消息的未读数与最新一条
     */
    fun getUnRead(param: Map<String, Any?>) {
        // MessageFragment observes the "getUnRead" key and reads the posted value as a list of
        // UnReadData.
        request(mainManager().getUnRead(param))
            .onFail { liveData.post("getUnReadFail", it) }
            .onSuccess { liveData.post("getUnRead", it.data) }
    }

    /**
     * 消息列表（系统消息）
     */
    fun allMessage(param: Map<String, Any?>) {
        request(mainManager().allMessage(param))
            .onFail { liveData.post("allMessageFail", it) }
            .onSuccess { liveData.post("allMessage", it.data) }
    }

    /**
     * 消息列表（今日热点 / 股票池）
     */
    fun allMessageHot(param: Map<String, Any?>) {
        // Same endpoint as allMessage; only the posted keys differ.
        request(mainManager().allMessage(param))
            .onFail { liveData.post("allMessageHotFail", it) }
            .onSuccess { liveData.post("allMessageHot", it.data) }
    }

    /**
     * 消息列表（精品栏目）
     */
    fun allMessageExclusive(param: Map<String, Any?>) {
        request(mainManager().allMessage(param))
            .onFail { liveData.post("allMessageExclusiveFail", it) }
            .onSuccess { liveData.post("allMessageExclusive", it.data) }
    }

    /**
     * 全部已读
     */
    fun allState(param: Map<String, Any?>) {
        // Posts the whole response rather than its data field.
        request(mainManager().allState(param))
            .onFail { liveData.post("allStateFail", it) }
            .onSuccess { liveData.post("allState", it) }
    }

    /**
     * 单条已读
     */
    fun messageState(param: Map<String, Any?>) {
        // The only method with no "Fail" key: a failure shows the server's statusDesc as a toast,
        // and observers receive nothing.
        request(mainManager().messageState(param))
            .onFail { showToast(it?.statusDesc) }
            .onSuccess { liveData.post("messageState", it) }
    }

    /**
     * 消息是否存在
     */
    fun messageExist(param: Map<String, Any?>) {
        request(mainManager().messageExist(param))
            .onFail { liveData.post("messageExistFail", it) }
            .onSuccess { liveData.post("messageExist", it) }
    }
}

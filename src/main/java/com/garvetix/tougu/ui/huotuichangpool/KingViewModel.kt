/*
 * Wraps each contest-related backend call from kingManager() in request() and turns the outcome
 * into keyed posts that the UI observes. Every method takes the same path: the caller's param map
 * goes unchanged to one kingManager() call. A failure is posted through liveData.post under an
 * error key, and a success posts it.data, and sometimes it.other, into the typed holder returned
 * by get<T>(key). The class keeps no state of its own and enforces no order between calls.
 * Observers find results only by these key strings, so a key changed here must match the key its
 * observers use.
 */
package com.garvetix.tougu.ui.huotuichangpool

import android.app.Application
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.data.ImitateListData
import com.garvetix.appmodule.data.KingHistoryData
import com.garvetix.appmodule.data.KingHomeData
import com.garvetix.appmodule.data.KingMessageData
import com.garvetix.appmodule.data.StockData
import com.garvetix.appmodule.data.VipData
import com.garvetix.appmodule.data.VipHistoryData
import com.garvetix.appmodule.data.WeeklyDataItem

class KingViewModel(context: Application):ModuleNetViewModel(context){
    /**
     * 获取首页大赛
     */
    fun getKingDetailDesc(param:Map<String,Any>){
        request(kingManager().kingDetailDesc(param))
            .onFail {
                liveData.post("kingDesFail",it)
            }
            .onSuccess {
                // The key "kingDes" is also posted by getVipDetailDesc with a VipData and by
                // getStock with a List<StockData>. An observer of "kingDes" therefore gets
                // whichever of the three finished last and must expect the type of the call it
                // made.
                get<KingHomeData>("kingDes").postValue(it.data)
            }
    }

    /**
     * 获取VIP大赛
     */
    fun getVipDetailDesc(param:Map<String,Any>){
        request(kingManager().vipDetailDesc(param))
            .onFail {
                liveData.post("kingDesFail",it)
            }
            .onSuccess {
                // it.data goes under the shared "kingDes" key, while it.other is posted separately
                // as a VipData under "other".
                get<VipData>("kingDes").postValue(it.data)
                get<VipData>("other").postValue(it.other)
            }
    }

    fun getStock(param:Map<String,Any>){
        request(kingManager().getStock(param))
            .onFail {
                // The error key "kingDesFail" is shared by getKingDetailDesc, getVipDetailDesc,
                // getStock and getWeekly, so the posted error alone does not tell which of these
                // requests failed.
                liveData.post("kingDesFail",it)
            }
            .onSuccess {
                get<List<StockData>>("kingDes").postValue(it.data)
            }
    }

    /**
     * 获取周收益数据
     */
    fun getWeekly(param:Map<String,Any>){
        request(kingManager().getWeekly(param))
            .onFail {
                liveData.post("kingDesFail",it)
            }
            .onSuccess {
                // The success key "VipWeeklyData" belongs to this method alone, although its
                // failure goes to the shared "kingDesFail" key.
                get<List<WeeklyDataItem>>("VipWeeklyData").postValue(it.data)
            }
    }
    fun getKingHistory(param:Map<String,Any>){
        request(kingManager().getKingHistory(param))
            .onFail {
                liveData.post("kingHistoryFail",it)
            }
            .onSuccess {
                get<List<KingHistoryData>>("kingHistory").postValue(it.data)
            }
    }
    fun getVipHistory(param:Map<String,Any>){
        request(kingManager().getVipHistory(param))
            .onFail {
                liveData.post("vipHistoryFail",it)
            }
            .onSuccess {
                get<List<VipHistoryData>>("vipHistory").postValue(it.data)
            }
    }

    fun getKingMessage(param:Map<String,Any>){
        request(kingManager().getKingMessage(param))
            .onFail {
                liveData.post("kingMessageFail",it)
            }
            .onSuccess {
                get<List<KingMessageData>>("kingMessage").postValue(it.data)
            }
    }

    fun getKingUnReadMessage(param:Map<String,Any>){
        request(kingManager().getKingUnReadMessage(param))
            .onFail {
                // Failure posts under "courseDetailDescFail", the same key getKingMessageInfo
                // uses, so both failures reach one observer.
                liveData.post("courseDetailDescFail",it)
            }
            .onSuccess {
                get<Int>("kingUnReadMessage").postValue(it.data)
            }
    }
    /**
     * 留言板
     */
    fun getKingMessageInfo(param:Map<String,Any>){
        request(kingManager().getKingMessageInfo(param))
            .onFail {
                liveData.post("courseDetailDescFail",it)
            }
            .onSuccess {
                get<List<KingMessageData>>("kingMessageInfo").postValue(it.data)
            }
    }
    fun getWeeklyInfo(param:Map<String,Any>){
        request(kingManager().getWeeklyInfo(param))
            .onFail {
                liveData.post("getWeeklyInfoFail",it)
            }
            .onSuccess {
                // Unlike getWeekly, which posts a list, this posts a single WeeklyDataItem under
                // its own key.
                get<WeeklyDataItem>("getWeeklyInfo").postValue(it.data)
            }
    }

    /**
     * 获取VIP大赛，模拟列表
     */
    fun getImitateList(param:Map<String,Any>){
        request(kingManager().getImitateList(param))
            .onFail {
                liveData.post("getImitateListError",it)
            }
            .onSuccess {
                get<List<ImitateListData>>("getImitateList").postValue(it.data)
                // Here it.other is posted as a String under "title", whereas getVipDetailDesc
                // posts its it.other as a VipData under "other".
                get<String>("title").postValue(it.other)
            }
    }
    /**
     * 获取VIP大赛，模拟列表--订阅
     */
    fun getImitateSubscribe(param:Map<String,Any>){
        request(kingManager().getImitateSubscribe(param))
            .onFail {
                liveData.post("getImitateSubscribeError",it)
            }
            .onSuccess {
                // The subscribe and unsubscribe results are posted as Any, so observers of these
                // keys receive it.data with no declared type.
                get<Any>("getImitateSubscribe").postValue(it.data)
            }
    }
    /**
     * 获取VIP大赛，模拟列表--取消订阅
     */
    fun getImitateUnSubscribe(param:Map<String,Any>){
        request(kingManager().getImitateUnSubscribe(param))
            .onFail {
                liveData.post("getImitateUnSubscribeError",it)
            }
            .onSuccess {
                get<Any>("getImitateUnSubscribe").postValue(it.data)
            }
    }

}

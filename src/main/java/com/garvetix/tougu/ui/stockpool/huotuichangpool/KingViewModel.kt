/*
 * Exposes one method per stock-pool, ranking or subscription endpoint; each takes the call built
 * by mainManager(), passing along its parameter map when it has one, and hands that call to
 * request(). Every method chains an onFail handler, which posts the error object under a failure
 * key through liveData.post, and an onSuccess handler, which posts the response's data through a
 * keyed holder obtained with get. Some methods also post the response's other field under a second
 * key. Screens observe these string keys, so the key literals are the contract between this class
 * and its observers, and renaming one silently cuts that link.
 */
package com.garvetix.tougu.ui.stockpool.huotuichangpool

import android.app.Application
import com.garvetix.appmodule.base.ModuleNetViewModel

/**
 * Declares no fields of its own; every result leaves through the base class's keyed channels, so
 * calls can be made in any order.
 */
class KingViewModel(context: Application) : ModuleNetViewModel(context) {
    /**
     * 投顾榜单详情-简介
     */
    fun getKingDetailDesc(param: Map<String, Any>) {
        // Success posts only the data field under kingDes. getVipDetailDesc and getStock write
        // that same key, and kingDesFail on failure, so an observer cannot tell which of the three
        // produced the latest value.
        request(mainManager().kingDetailDesc(param))
            .onFail {
                liveData.post("kingDesFail", it)
            }
            .onSuccess {
                get<Any?>("kingDes").postValue(it.data)
            }
    }

    /**
     * VIP榜单详情-简介
     */
    fun getVipDetailDesc(param: Map<String, Any>) {
        request(mainManager().vipDetailDesc(param))
            .onFail {
                // With ?. a null error compares unequal, so it falls through to kingDesFail. Only
                // status code 10020001 is routed to kingDesNoAuth instead.
                if (it?.statusCode == 10020001) {
                    //没有权限
                    liveData.post("kingDesNoAuth", it)
                } else {
                    liveData.post("kingDesFail", it)
                }
            }
            .onSuccess {
                get<Any?>("kingDes").postValue(it.data)
                // The other field is posted after data under the plain key other, which observers
                // read alongside kingDes.
                get<Any?>("other").postValue(it.other)
            }
    }

    /**
     * 获取买卖点
     */
    fun getStock(param: Map<String, Any>) {
        // Shares kingDes and kingDesFail with both detail calls, so a screen that triggers more
        // than one of them sees whichever result was posted last.
        request(mainManager().getStock(param))
            .onFail {
                liveData.post("kingDesFail", it)
            }
            .onSuccess {
                get<Any?>("kingDes").postValue(it.data)
            }
    }

    /**
     * 选股历史分页
     */
    fun getKingHistory(param: Map<String, Any>) {
        // King history and VIP history use separate keys, so both pages can be observed at once
        // without overwriting each other.
        request(mainManager().getKingHistory(param))
            .onFail {
                liveData.post("kingHistoryFail", it)
            }.onSuccess {
                get<Any?>("kingHistory").postValue(it.data)
            }
    }

    /**
     * 选股历史分页
     */
    fun getVipHistory(param: Map<String, Any>) {
        request(mainManager().getVipHistory(param))
            .onFail {
                liveData.post("vipHistoryFail", it)
            }.onSuccess {
                get<Any?>("vipHistory").postValue(it.data)
            }
    }

    /**
     * 我的精选--消息列表
     */
    fun getKingMessage(param: Map<String, Any>) {
        request(mainManager().getKingMessage(param))
            .onFail {
                liveData.post("kingMessageFail", it)
            }.onSuccess {
                get<Any?>("kingMessage").postValue(it.data)
            }
    }

    /**
     * 我的精选--未读消息条数
     */
    fun getKingUnReadMessage(param: Map<String, Any>) {
        request(mainManager().getKingUnReadMessage(param))
            .onFail {
                // Errors go to courseDetailDescFail, the same key getKingMessageInfo uses, so an
                // observer of that key receives failures from either call.
                liveData.post("courseDetailDescFail", it)
            }.onSuccess {
                get<Any?>("kingUnReadMessage").postValue(it.data)
            }
    }

    /**
     * 我的精选--详情
     */
    fun getKingMessageInfo(param: Map<String, Any>) {
        request(mainManager().getKingMessageInfo(param))
            .onFail {
                liveData.post("courseDetailDescFail", it)
            }.onSuccess {
                get<Any?>("kingMessageInfo").postValue(it.data)
            }
    }

    /**
     * 获取周刊
     */
    fun getWeeklyInfo(param: Map<String, Any>) {
        request(mainManager().getWeeklyInfo(param))
            .onFail {
                liveData.post("getWeeklyInfoFail", it)
            }.onSuccess {
                get<Any?>("getWeeklyInfo").postValue(it.data)
            }
    }

    /**
     * 我的订阅--获取选股---新
     * （除VIP -test5-时间轮）
     */
    fun getImitateList(param: Map<String, Any>) {
        request(mainManager().getImitateList(param))
            .onFail {
                liveData.post("getImitateListError", it)
            }.onSuccess {
                // data and other are posted in that order, the second under the Title key, so an
                // observer of the title may receive it after the list.
                get<Any?>("getImitateList").postValue(it.data)
                get<Any?>("getImitateListTitle").postValue(it.other)
            }
    }

    /**
     * 我的订阅--获取选股---(VIP -test5-时间轮)
     */
    fun getImitateVipList(param: Map<String, Any>) {
        // Mirrors getImitateList but writes its own keys, so the VIP list and the other list never
        // overwrite each other.
        request(mainManager().getImitateVipList(param))
            .onFail {
                liveData.post("getImitateVipListError", it)
            }.onSuccess {
                get<Any?>("getImitateVipList").postValue(it.data)
                get<Any?>("getImitateVipListTitle").postValue(it.other)
            }
    }

    /**
     * 我的订阅--点击时间轮进行订阅
     */
    fun getImitateSubscribe(param: Map<String, Any>) {
        request(mainManager().getImitateSubscribe(param))
            .onFail {
                // Status code 10024001 goes to getImitateSubscribeNoEnough and any other code, or
                // a null error, to getImitateSubscribeError. In both cases getImitateSubscribeFail
                // is then posted as well, so an observer of that key sees every failure.
                if (it?.statusCode == 10024001) {
                    //添加我的光幅不足以弹dialog
                    liveData.post("getImitateSubscribeNoEnough", it)
                } else {
                    liveData.post("getImitateSubscribeError", it)
                }
                liveData.post("getImitateSubscribeFail", it)
            }.onSuccess {
                get<Any?>("getImitateSubscribe").postValue(it.data)
            }
    }

    /**
     * 我的订阅--点击时间轮取消订阅
     */
    fun getImitateUnSubscribe(param: Map<String, Any>) {
        request(mainManager().getImitateUnSubscribe(param))
            .onFail {
                liveData.post("getImitateUnSubscribeError", it)
            }.onSuccess {
                // The toast shows only on success and before the result is posted; a failure shows
                // nothing from here.
                showToast("取消成功")
                get<Any?>("getImitateUnSubscribe").postValue(it.data)
            }
    }

    /**
     * 我的订阅--点击时间轮进行订阅--新
     */
    fun getSubscribe(param: Map<String, Any>) {
        request(mainManager().getSubscribe(param))
            .onFail {
                // Same status-code split as getImitateSubscribe, but there is no extra catch-all
                // post after the branch.
                if (it?.statusCode == 10024001) {
                    //添加我的光幅不足以弹dialog
                    liveData.post("getSubscribeNoEnough", it)
                } else {
                    liveData.post("getSubscribeError", it)
                }
            }.onSuccess {
                get<Any?>("getSubscribe").postValue(it.data)
            }
    }

    /**
     * 我的订阅--点击时间轮取消订阅--新
     */
    fun getUnSubscribe(param: Map<String, Any>) {
        request(mainManager().getUnSubscribe(param))
            .onFail {
                liveData.post("getUnSubscribeError", it)
            }.onSuccess {
                get<Any?>("getUnSubscribe").postValue(it.data)
            }
    }

    /**
     * 我的订阅--获取订阅专属专栏
     */
    fun getSubColumn() {
        // Takes no parameters, so each call requests the same column list and replaces the
        // previous value under getSubColumn.
        request(mainManager().getSubColumn())
            .onFail {
                liveData.post("getSubColumnError", it)
            }.onSuccess {
                get<Any?>("getSubColumn").postValue(it.data)
            }
    }

    /**
     * 我的订阅--我跟踪的好股xx检验成功---删除
     */
    @Deprecated("v2.7删除")
    fun getImitateGood() {
        // The annotation only makes the compiler warn callers; the method still runs and posts to
        // its keys as usual.
        request(mainManager().getImitateGood())
            .onFail {
                liveData.post("getImitateGoodError", it)
            }.onSuccess {
                get<Any?>("getImitateGood").postValue(it.data)
            }
    }

    /**
     * 我的订阅-获取股池排行榜
     */
    fun getStockPoolTop(param: Map<String, Any>) {
        request(mainManager().getStockPoolTop(param))
            .onFail {
                liveData.post("getStockPoolTopError", it)
            }.onSuccess {
                get<Any?>("getStockPoolTop").postValue(it.data)
            }
    }

    /**
     * 我的订阅-获取好股票顶部
     */
    @Deprecated("v2.7删除")
    fun getStockGoodTop(param: Map<String, Any>) {
        request(mainManager().getStockGoodTop(param))
            .onFail {
                liveData.post("getStockGoodTopError", it)
            }.onSuccess {
                get<Any?>("getStockGoodTop").postValue(it.data)
                // other is posted under the generic key title rather than a method-specific one,
                // so any other observer of title also receives it.
                get<Any?>("title").postValue(it.other)
            }
    }

    /**
     * 我的订阅-获取对应日期的好股票
     * （日期列表）
     */
    @Deprecated("v2.7删除")
    fun getStockGoodDays(param: Map<String, Any>) {
        request(mainManager().getStockGoodDays(param))
            .onFail {
                liveData.post("getStockGoodDaysError", it)
            }.onSuccess {
                get<Any?>("getStockGoodDays").postValue(it.data)
            }
    }

    /**
     * 我的订阅-获取好股票列表
     */
    @Deprecated("v2.7删除")
    fun getStockGoodList(param: Map<String, Any>) {
        request(mainManager().getStockGoodList(param))
            .onFail {
                liveData.post("getStockGoodListError", it)
            }.onSuccess {
                get<Any?>("getStockGoodList").postValue(it.data)
            }
    }

    /**
     * 我的订阅-获取股池权限
     */
    fun getStockPoolAuth() {
        // Errors are posted under getStockPoolAuthError. The data under getStockPoolAuth is passed
        // on unchanged, and nothing in this class checks or caches it.
        request(mainManager().getStockPoolAuth())
            .onFail {
                liveData.post("getStockPoolAuthError", it)
            }.onSuccess {
                get<Any?>("getStockPoolAuth").postValue(it.data)
            }
    }

    /**
     * 我的订阅——风格
     */
    fun getSimulationStyle() {
        request(mainManager().getSimulationStyle())
            .onFail {
                liveData.post("getSimulationStyleFail", it)
            }.onSuccess {
                get<Any?>("getSimulationStyle").postValue(it.data)
            }
    }

}

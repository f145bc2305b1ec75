/*
 * Loads stock pool data through mainManager() requests and publishes each outcome as a keyed
 * live-data value for views to observe. Every method fires one request and attaches a failure
 * handler and a success handler. The key strings are the only link to observers, so renaming one
 * silently disconnects the page listening for it. Each failure is posted under its success key
 * with Fail appended, and all but one failure handler also show a toast with the status
 * description.
 */
package com.garvetix.tougu.ui.stockpool

import android.app.Application
import com.garvetix.applibs.net.ApiException
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.data.LastVictory
import com.garvetix.appmodule.data.MyStock
import com.garvetix.appmodule.data.PersonalStockPoolInfo
import com.garvetix.appmodule.data.StockPool
import com.garvetix.appmodule.data.StockPoolInfo
import com.garvetix.appmodule.data.StyleBean
import com.garvetix.appmodule.data.VipStockPool

class StockPoolViewModel(context: Application) : ModuleNetViewModel(context) {

    fun getStockPool(param: Map<String, Any>) {
        request(mainManager().getStockPool(param))
            .onFail {
                // The error object is nullable here, so the toast text can be null when the
                // request fails without one.
                showToast(it?.statusDesc)
                getLiveData().post("getStockPoolFail", it);
            }
            .onSuccess {
                get<List<StockPool>>("getStockPool").postValue(it.data)
            }
    }

    /**
     * Unlike the other requests, a failure here shows no toast and only posts the error, so the
     * observer of getStocksPoolInfoFail must surface it.
     */
    fun getStocksPoolInfo(param: Map<String, Any>) {
        request(mainManager().getStocksPoolInfo(param))
            .onFail {
                getLiveData().post("getStocksPoolInfoFail", it);
            }
            .onSuccess {
                get<StockPoolInfo>("getStocksPoolInfo").postValue(it.data)
            }
    }

    fun getLastVictory(param: Map<String, Any>) {
        request(mainManager().getLastVictory(param))
            .onFail {
                showToast(it?.statusDesc)
                getLiveData().post("lastVictoryFail", it);
            }
            .onSuccess {
                get<LastVictory>("lastVictory").postValue(it.data)
            }
    }

    fun getMyStock(param: Map<String, Any>) {
        request(mainManager().getMyStock(param))
            .onFail {
                showToast(it?.statusDesc)
                getLiveData().post("myStockFail", it);
            }
            .onSuccess {
                get<MyStock>("myStock").postValue(it.data)
            }
    }

    fun getStockPoolStyle() {
        request(mainManager().getStockPoolStyle())
            .onFail {
                showToast(it?.statusDesc)
                getLiveData().post("getStockPoolStyleFail", it);
            }
            .onSuccess {
                get<List<StyleBean>>("getStockPoolStyle").postValue(it.data)
                // The response's other field is posted separately and untyped under
                // getStockPoolStyleDesc, so observers receive the style list and its description
                // on two independent keys.
                get<Any>("getStockPoolStyleDesc").postValue(it.other)
            }
    }

    fun getVipStockPool() {
        request(mainManager().getVipStockPool())
            .onFail {
                showToast(it?.statusDesc)
                getLiveData().post("getVipStockPoolFail", it);
            }
            .onSuccess {
                get<List<VipStockPool>>("getVipStockPool").postValue(it.data)
            }
    }

    fun getPersonalStockPoolInfo() {
        request(mainManager().getPersonalStockPoolInfo())
            .onFail {
                showToast(it?.statusDesc)
                getLiveData().post("getPersonalStockPoolInfoFail", it);
            }
            .onSuccess {
                // This success value goes through getLiveData().post like the failures, rather
                // than a typed get<T>() channel, so its observer receives it untyped.
                getLiveData().post("getPersonalStockPoolInfo",it.data)
            }
    }
}

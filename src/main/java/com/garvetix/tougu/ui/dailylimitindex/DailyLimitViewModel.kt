/*
 * Requests daily-limit and fund-flow data and adds or removes watch-list stocks, publishing
 * results as live data under string keys that screens observe. Each method builds a request and
 * chains failure and success handlers onto it; add and remove also show a loading dialog from
 * start to end. For add and remove, success and failure share one key, and an empty string there
 * marks a failure.
 */
package com.garvetix.tougu.ui.dailylimitindex

import android.app.Application
import com.garvetix.appmodule.base.ModuleNetViewModel

class DailyLimitViewModel(context: Application) : ModuleNetViewModel(context) {


    fun getDaily() {
        request(dailyManager().getDaily())
            .onFail {
                // Failures are posted through liveData.post under a separate key, while success
                // uses get(key).postValue.
                liveData.post("getDailyFail", it)
            }
            .onSuccess {
                get("getDaily").postValue(it.data)
            }
    }


    fun getFlowCapital(){
        request(dailyManager().getMoney())
            .onFail {
                liveData.post("flowCapitalFail", it)
            }
            .onSuccess {
                get("flowCapital").postValue(it.data)
            }
    }
    fun removeItem(stockId: String) {
        // On success "removeFollow" receives the stockId, and on failure it receives an empty
        // string, so observers tell the two cases apart by emptiness.
        request(infoManager().removeStockData(stockId))
            .onStart {
                showDialog()
            }
            .onEnd {
                dissDialog()
            }
            .onSuccess {
                get("removeFollow").postValue(stockId)
            }
            .onFail {
                get("removeFollow").postValue("")
            }
    }

    fun addItem(stockId: String, stockName: String) {
        val data = HashMap<String, Any>().apply {
            put("stock", stockId)
            put("stockName", stockName)
            put("model", "app.nine_turn_page.add_stock_success")
        }
        request(infoManager().insertStockData(data))
            .onStart {
                showDialog()
            }
            .onEnd {
                dissDialog()
            }
            .onSuccess {
                get("addFollow").postValue(stockId)
            }
            .onFail {
                // For this status code the server's description is shown as a toast and nothing is
                // posted, so "addFollow" observers receive no update in that case.
                if (it != null && it.statusCode == 10017001) {
                    showToast(it.statusDesc)
                } else {
                    get("addFollow").postValue("")
                }
            }
    }
}

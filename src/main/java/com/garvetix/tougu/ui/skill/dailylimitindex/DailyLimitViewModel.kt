/*
 * Issues stock requests through mainManager and reports each outcome by posting to keyed live data
 * that screens observe. The two fetches post the response data on success and the failure object
 * under a separate fail key. The add and remove calls show a dialog on start and dismiss it on
 * end.
 */
package com.garvetix.tougu.ui.skill.dailylimitindex

import android.app.Application

import com.garvetix.applibs.net.ApiException
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.data.DailyLimitData
import com.garvetix.appmodule.data.FlowCapitalData
import com.garvetix.appmodule.net.data.Result

import java.util.HashMap

class DailyLimitViewModel(context: Application) : ModuleNetViewModel(context) {

    //获取短线数据
    fun getDaily() {
        request(mainManager().getDaily())
            .onFail {
                getLiveData().post("getDailyFail", it)
            }
            .onSuccess {
                get<Any?>("getDaily").postValue(it.data)
            }
    }
    //获取资金流向数据
    fun getFlowCapital() {
        request(mainManager().getMoney())
            .onFail {
                getLiveData().post("flowCapitalFail", it)
            }
            .onSuccess {
                get<Any?>("flowCapital").postValue(it.data)
            }
    }

    // 删除自选股
    fun removeItem(stockId: String) {
        request(mainManager().removeStockData(stockId))
            .onStart {
                showDialog()
            }
            .onEnd {
                dissDialog()
            }
            .onSuccess {
                // Success posts the removed id and failure posts an empty string to the same key,
                // so observers tell the outcome apart by the value alone.
                get<Any?>("removeFollow").postValue(stockId)
            }
            .onFail {
                get<Any?>("removeFollow").postValue("")
            }
    }

    // 新增自选股
    fun addItem(stockId:String,stockName:String) {
        val map = HashMap<String, Any>()
        map["stock"] = stockId
        map["stockName"] = stockName
        map["model"] = "app.nine_turn_page.add_stock_success"
        request(mainManager().insertStockData(map))
            .onStart {
                showDialog()
            }
            .onEnd {
                dissDialog()
            }
            .onSuccess {
                get<Any?>("addFollow").postValue(stockId)
            }
            .onFail {
                // For this one status code the server's description is toasted and addFollow
                // receives nothing. Any other failure posts an empty string, as removeItem does.
                if (it?.statusCode == 10017001) {
                    showToast(it?.statusDesc)
                } else {
                    get<Any?>("addFollow").postValue("")
                }
            }
    }

}

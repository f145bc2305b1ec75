/*
 * Loads the full stock list for search, sending a stored timestamp so the server can return only
 * newer rows, saving the result through StockHelper and falling back to the database copy when the
 * request fails or returns nothing. Every result reaches the UI as a value posted to live data
 * looked up by a string key through get. The other methods each wrap one request (follow list, hot
 * list, sorting, adding and removing a followed stock) and post success or failure under their own
 * keys. Some of them also show a dialog or a toast.
 */
package com.garvetix.tougu.ui.search

import android.app.Application
import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.greendao.bean.SearchAllData
import com.garvetix.appmodule.greendao.bean.SearchItemData
import com.garvetix.appmodule.greendao.manager.StockHelper

class SearchViewModel(context: Application) : ModuleNetViewModel(context) {

    fun getStockListData() {
       // Size and version are written by getWebAllList after a successful download, so on a first
       // run both come back at their defaults.
       var localStockSize = SpUtils.decodeInt("allStockSize")
        var localStockTimestamp = SpUtils.decodeLong("allStockVersion")
        var stockListCount = StockHelper.getInstance().stockListCount
        // 校验数据量是否正常
        if(stockListCount <= 0 || localStockSize > stockListCount){
            // A timestamp of 0 asks for the whole list. For example, a stored size of 5000 with
            // only 4800 rows in the database forces a full reload.
            localStockTimestamp = 0
        }
        getWebAllList(localStockTimestamp)
    }

    private fun getWebAllList(localStockTimestamp: Long) {
        var params = hashMapOf<String,Any>()
        // The server uses this timestamp to decide how much of the list to send back.
        params.put("timestamp",localStockTimestamp)
        request(mainManager().getStockListData(params))
            .onStart { showDialog() }
            .onFail { getLocalList() }
            .onSuccess {
                val data: SearchAllData? = it.getData()
                val searchItemDataList:List<SearchItemData>? = data?.list
                if(searchItemDataList!= null && searchItemDataList.size>0){
                    // The size is recorded only after a full download, so a smaller incremental
                    // response cannot lower the count checked in getStockListData.
                    if (localStockTimestamp == 0L) SpUtils.encode("allStockSize",searchItemDataList?.size?:0)
                    SpUtils.encode("allStockVersion",data?.timestamp?:0L)
                    // 保存数据
                    StockHelper.getInstance().insertAllStockList(searchItemDataList)
                    // The dialog closes only after the rows have been saved, so the posted list
                    // matches the database.
                    dissDialog()
                    postListVal(searchItemDataList)
                }else{
                    // An empty or missing list is treated like a failure and the stored rows are
                    // shown instead.
                    getLocalList()
                }
            }
    }


    /**
     * 获取数据库中存储的所有股票列表
     */
    fun getLocalList() {
        var searchItemDataList = StockHelper.getInstance().stockList
        dissDialog()
        postListVal(searchItemDataList)
    }

    /**
     * Both the network path and the database path deliver the list under this one key.
     */
    private fun postListVal(searchItemDataList: List<SearchItemData>) {
        get("searchAllData").postValue(searchItemDataList)
    }

    fun getFollowList(){
        request(mainManager().getStockListData())
            .onFail {
                // This status code is posted under its own key instead of the general failure key.
                if(it!=null && it.statusCode == 10001005){
                    get("followListNotLogin").postValue(it)
                }
            }
            .onSuccess { get("followList").postValue(it.data)
            }
            .onFail {
                get("followListFail").postValue(it)
            }
    }

    fun getHotList() {
        request(mainManager().getHotListData())
            .onSuccess { get("getHotList").postValue(it.getData())
            }
            .onFail {
                // Failures are only logged, so observers of this key get no value on error.
                ZfLog.e("zlz",it.toString())
            }
    }

    fun clearListData() {
        request(mainManager().clearListData())
            .onSuccess { get("clearListData").postValue(it.getData())
            }
            .onFail {
                ZfLog.e("zlz",it.toString())
            }
    }

    fun getMyData() {
        request(mainManager().getMyData())
            .onSuccess { get("getMyData").postValue(it.getData())
            }
            .onFail {
                ZfLog.e("zlz",it.toString())
            }
    }

    fun batchSave(param: Map<String,Any>) {
        request(mainManager().batchSave(param))
            .onSuccess { get("batchSave").postValue(it.getData())
            }
            .onFail {
                ZfLog.e("zlz",it.toString())
            }
    }

    fun stockSortData(jsonObject: String) {
        var data:MutableMap<String,Any> = HashMap()
        // The whole sort order travels as one string under "userStocks".
        data.put("userStocks",jsonObject)
        request(mainManager().stockSortData(data))
            .onSuccess { get("stockSortData").postValue(it)}
            .onFail { get("stockSortDataFaile").postValue(it) }
    }

    fun removeItem(stockId: String,position:Int = 0){
        // The dialog is shown at the start and closed by onEnd, whether the request succeeds or
        // fails.
        request(mainManager().removeStockData(stockId))
            .onStart { showDialog() }
            .onEnd { dissDialog() }
            .onSuccess {
                get("removeFollow").postValue(stockId)
                showToast("删除成功")
            }.onFail {
                get("removeFollowFail").postValue(it)
                showToast("删除失败")
            }
    }
    fun addItem(stockId: String,stockName:String,model:String){
        var data:MutableMap<String,Any> = HashMap()
        data.put("stock",stockId)
        data.put("stockName",stockName)
        data.put("model",model)
        request(mainManager().insertStockData(data))
            .onStart { showDialog() }
            .onEnd { dissDialog() }
            .onSuccess {
                // Only the stock id goes into the posted FollowItem.
                var item=FollowItem(stockId)
                get("addFollow").postValue(item)
                showToast("添加成功")
            }.onFail {
                showToast("添加失败")
                // For this status code the server's statusDesc is shown and nothing is posted to
                // "addFollowFail".
                if(it!=null && it.statusCode == 10017001){
                    showToast(it.statusDesc)
                }else{
                    get("addFollowFail").postValue(it)
                }
            }
    }
}

package com.garvetix.tougu.ui.splash

import android.app.Application

import com.garvetix.applibs.until.SpUtils
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.executor.PoolThread
import com.garvetix.appmodule.greendao.bean.SearchAllData
import com.garvetix.appmodule.greendao.manager.StockHelper

class SplashViewModel(context: Application) : ModuleNetViewModel(context) {

    fun getAllStockData() {
        val exec = PoolThread.getInstance().executor
        // Runs on a pool thread because it reads preferences and the local stock table.
        exec.execute {
            var lastStockSize = SpUtils.decodeInt("allStockSize")
            var lastStockTime = SpUtils.decodeLong("allStockVersion")

            val queryInstance = StockHelper.getInstance()
            val stockListCount = queryInstance.stockListCount

            // A version of 0 requests the full list. It is used when the table is empty or holds
            // fewer rows than last saved: saved 5000 and table 4800 gives a full reload.
            if (stockListCount <= 0 || lastStockSize > stockListCount) {
                lastStockTime = 0
            }
            getAllStockList(lastStockTime)
        }
    }

    //按本地记录的版本拉取股票列表
    fun getAllStockList(stockVersion: Long) {
        val param = HashMap<String, Any>()
        param["timestamp"] = stockVersion
        request(
            infoManager().getStockListData(param)
        ).onSuccess {
            dealAllStockData(it.data, stockVersion == 0L)
        }
    }

    fun dealAllStockData(data: SearchAllData?, full: Boolean = true) {
        if (data != null) {
            // A null or empty list leaves the stored size, the version and the table unchanged.
            // The size is saved only from a full list (version 0): after a partial list the table
            // holds fewer rows than the saved size, so the next start reloads the full list.
            if (data.list != null && data.list!!.size > 0) {
                if (full) SpUtils.encode("allStockSize", data.list?.size ?: 0)
                SpUtils.encode("allStockVersion", data.timestamp)
                val queryInstance = StockHelper.getInstance()
                queryInstance.insertAllStockList(data.list)
            }
        }
    }

}

package com.garvetix.tougu.ui

import android.app.Application
import com.garvetix.applibs.until.SpUtils
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.executor.PoolThread
import com.garvetix.appmodule.greendao.bean.SearchAllData
import com.garvetix.appmodule.greendao.manager.StockHelper

class SplashViewModel(context: Application) : ModuleNetViewModel(context) {
    /**
     * 获取服务器所有股票
     */
    fun getAllStockData() {
        // Runs on the pool thread because it reads the database row count.
        PoolThread.getInstance().executor.execute(object : Runnable {
            override fun run() {
                val localStockSize = SpUtils.decodeInt("allStockSize")
                var localStockVersion = SpUtils.decodeLong("allStockVersion")
                val dbSize = StockHelper.getInstance().stockListCount
                // Version 0 is sent when the database is empty or holds fewer rows than the last
                // saved list size; otherwise the saved timestamp is sent.
                if (dbSize <= 0 || localStockSize > dbSize) localStockVersion = 0
                getAllStockList(localStockVersion)
            }
        })
    }

    fun getAllStockList(stockVersion: Long) {
        request(
            mainManager().getStockListData(hashMapOf("timestamp" to stockVersion))
        ).onSuccess {
            dealAllStockData(it.data, stockVersion == 0L)
        }
    }

    fun dealAllStockData(data: SearchAllData?, full: Boolean = true) {
        if (null == data) return
        val list = data.list
        // A null or empty response leaves the saved size, version and database unchanged. The size
        // is saved only from a full list (version 0): after a partial list the table holds fewer
        // rows than the saved size, so the next start reloads the full list.
        if (null == list || list.size <= 0) return
        if (full) SpUtils.encode("allStockSize", list.count())
        SpUtils.encode("allStockVersion", data.timestamp)

        StockHelper.getInstance().insertAllStockList(list)
    }
}

/*
 * Holds one market-ranking row: a stock and a paired p-prefixed stock, each with a code, name and
 * type, plus price and change figures that callers read by field name through get or by column
 * through getItem.
 */
package com.garvetix.tougu.data

import com.garvetix.appmodule.netty.data.StockData
import java.io.Serializable

class MarketRankItemData(): Serializable {
    var pStockCode = ""
    var stockCode = ""
    var stockType = 0
    var pStockName = ""
    var stockName = ""
    var pStockType = 0
    var upDownCount = 0.0
    var upDownSpeed = 0.0
    var upDownVal = 0.0
    var upDownVol = 0.0
    var upDownAmount = 0.0
    var newPrice = 0.0 // 最新价
    var priceNum = 0.0
    var upDownValNum = 0.0

    constructor(stockCode: String,stockName: String) :this(){
        this.stockCode = stockCode
        this.stockName = stockName
    }

    /**
     * Keys are matched exactly against the property names; any other key gives 0.0 rather than
     * failing.
     */
    fun get(key:String):Double{
        return when(key) {
            "upDownCount" -> upDownCount
            "upDownSpeed" -> upDownSpeed
            "upDownVal" -> upDownVal
            "upDownVol" -> upDownVol
            "upDownAmount" -> upDownAmount
            "newPrice" -> newPrice
            else -> 0.0
        }
    }

    /**
     * Index 0 gives priceNum and every other index, negatives included, gives upDownValNum.
     */
    fun getItem(index:Int):Double? {
        return if (0 == index){
            priceNum
        }else{
            upDownValNum
        }
    }

    fun getStockData(): StockData {
        return StockData(stockCode,stockName)
    }

    /**
     * Cuts at the last dot, so "123.XY" shows as "123" and "1.2.3" as "1.2"; a code without a dot
     * comes back whole.
     */
    fun getShowStockCode():String{
        return if (stockCode.contains(".")){
            stockCode.substring(0,stockCode.lastIndexOf("."))
        }else{
            stockCode
        }
    }

    fun getShowPStockCode():String{
        return if (pStockCode.contains(".")){
            pStockCode.substring(0,pStockCode.lastIndexOf("."))
        }else{
            pStockCode
        }
    }

}

/*
 * Turns lists of string-keyed price records into chart models. covers keeps only today's records
 * as trend points and carries a running average price across them, coversLast maps every record to
 * a StockKLine, and coverItem reads only the previous close. A missing key falls back to 0, or to
 * -1.0 for the previous close, while a present but non-numeric value throws NumberFormatException.
 * Record times are in seconds and are multiplied by 1000 to get milliseconds.
 */
package com.garvetix.tougu.utils

import com.garvetix.applibs.until.AppLog
import com.garvetix.appmodule.chart.bean.StockKLine
import com.garvetix.appmodule.chart.bean.TrendDataModel
import com.garvetix.tougu.data.ChartssData
import java.text.SimpleDateFormat
import java.util.Date

class ChartCoverAdapter {
    /**
     * Both sums grow only over records that pass isNowDay, in list order. So each point's average
     * covers that point and every earlier kept point, and records from other days never affect it.
     */
    fun covers(fromData: List<Map<String, String>>): ArrayList<TrendDataModel> {
        var kLines=fromData
        var trendDatModels = ArrayList<TrendDataModel>()
        var sum_money=0.0
        var sum_vol=0.0
        for (i in 0..(kLines.size-1)){
            var kLine=kLines.get(i)
            // A missing time becomes 0, the epoch, which isNowDay rejects, so such records are
            // dropped.
            var timestamp= (kLine.get("time")?.toLong() ?: 0L)*1000
            if (isNowDay(timestamp)){
                var charData=  TrendDataModel()
                var tradePrice= kLine["close"]?.toDouble()?:0.0
                var money=  kLine["val"]?.toDouble() ?: 0.0
                var vol=kLine["vol"]?.toDouble()?:0.0

                charData.setTime(timestamp)//时间
                sum_vol +=vol
                charData.price = tradePrice.toFloat()
                sum_money+=money
                // Running average is total val over total vol, divided by 100. For example, val
                // 2000 and vol 10 give 2000/10/100 = 2.0. With zero volume so far it is 0.
                charData.avgPrice = if (sum_vol != 0.0) (sum_money/sum_vol/100).toFloat() else 0f
                AppLog.json( "avgPrice"+charData.avgPrice.toString())
                // Trade amount is this record's own volume, not the running total, with any
                // fraction cut off.
                charData.tradeAmount = vol.toLong()
                trendDatModels.add(charData)
            }


        }
        return trendDatModels
    }

    /**
     * Formatting and re-parsing through a date-only pattern drops the time of day, leaving local
     * midnight of that day. The result is true when under 24 hours have passed since that
     * midnight. For example, a 09:30 record checked at 14:00 the same day gives about 0.58 and
     * passes, while any record from yesterday gives at least 1 and fails. Future times give a
     * negative value and also pass.
     */
    private fun isNowDay(oldTime:Long):Boolean{
        val longFormat = SimpleDateFormat("yyyy-MM-dd")
        var oldDate=  longFormat.parse(longFormat.format(Date(oldTime)))
        var day=  (System.currentTimeMillis() - oldDate.time) / (1000 * 60 * 60 * 24f)
        return day<1
    }
    /**
     * Makes one StockKLine per record, keeping order and filtering nothing.
     */
    fun coversLast(fromData: List<Map<String, String>>): ArrayList<StockKLine> {
        var kLines=fromData
        var kLineList = ArrayList<StockKLine>()
        for (i in kLines.indices){
            var kLine=kLines[i]
            var dayKline=StockKLine()
            dayKline.closePrice= kLine["close"]?.toDouble() ?: 0.0
            dayKline.date= (kLine.get("time")?.toLong() ?: 0L)*1000
            dayKline.highPrice= kLine.get("high")?.toDouble() ?: 0.0
            dayKline.lowPrice= kLine.get("low")?.toDouble() ?: 0.0
            dayKline.openPrice= kLine["open"]?.toDouble() ?: 0.0
            dayKline.money= kLine.get("val")?.toDouble() ?: 0.0
            dayKline.volume= kLine.get("vol")?.toDouble() ?: 0.0
            kLineList.add(dayKline)
        }
        return kLineList;
    }
    /**
     * Copies only pre_close, using -1.0 when the key is missing.
     */
    fun coverItem(lastItem:Map<String,String>):ChartssData{
        val chartssData=ChartssData()
        chartssData.prev_close=lastItem["pre_close"]?.toDouble()?:-1.0
        return chartssData
    }

}

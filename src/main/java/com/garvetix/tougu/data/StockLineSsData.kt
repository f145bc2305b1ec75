/*
 * Holds one security's intraday time-sharing snapshot: previous close, timed price items, day
 * open/high/low, volume, amount and bid and ask arrays. getSecondsOne turns price_arr into chart
 * points, while getlastValue copies the day-level fields into a ChartssData quote.
 */
package com.garvetix.tougu.data

import java.io.Serializable

/**
 * 分时图数据
 *
这个类表示一个分时数据对象，包含股票代码、前一日收盘价、一天数据以及一些其他附加信息。具体来说，这个类包含以下属性：
security_id：股票代码。
pre_close：前一日收盘价。
price_arr：一个 PriceItemData 对象列表，表示一天的分时数据。
time：数据的时间。
price：当前价格。
open：当日开盘价。
high：当日最高价。
low：当日最低价。
vol：当日成交量。
amount：当日成交金额。
arr_did_px：买价。
arr_did_nums：买量。
arr_offer_px：卖价。
arr_offer_nums：卖量。
此外，这个类还包含一个 getSecondsOne() 方法和一个 getlastValue() 方法。getSecondsOne() 方法基于 price_arr 中的数据返回一个分时图数组，而 getlastValue() 方法返回一个最后价值数据对象。
 */

class StockLineSsData : Serializable {

    var security_id: String? = null
    var pre_close: Double? = 0.0
    var price_arr: List<PriceItemData>? = null
    var time: Long? = 0
    var price: Double? = 0.0
    var open: Double? = 0.0
    var high: Double? = 0.0
    var low: Double? = 0.0
    var vol: Double? = 0.0
    var amount: Double? = 0.0
    var arr_did_px: DoubleArray? = null
    var arr_did_nums: DoubleArray? = null
    var arr_offer_px: DoubleArray? = null
    var arr_offer_nums: DoubleArray? = null

    /**
     * A null price_arr is first replaced by an empty list in the field itself, so this call
     * changes the object before returning an empty result.
     */
    fun getSecondsOne(): ArrayList<LineTimeData> {
        if (price_arr == null) {
            price_arr = ArrayList()
        }
        var items = ArrayList<LineTimeData>()
        price_arr!!.forEach {
            // Items with a null, zero or negative price are dropped, so the result can be shorter
            // than price_arr.
            if ((it.price ?: 0.0) > 0.0) {
                items.add(
                    LineTimeData().apply {
                        timeMills = it.time ?: 0L
                        nowPrice = it.price ?: 0.0
                        volume = it.vol ?: 0.0
                        val preClose = pre_close ?: 0.0
                        // averagePrice holds the percent change from the previous close: price
                        // 10.5 with preClose 10 gives 5.0, and a null or zero close gives 0.0.
                        averagePrice =
                            if (preClose != 0.0) (it.price!! - preClose) / preClose * 100 else 0.0
                        val itemVol = it.vol ?: 0.0
                        // avvolume is the item's value divided by its volume, then by 100: value
                        // 5000 with vol 10 gives 5.0, and zero volume gives 0.0.
                        avvolume = if (itemVol != 0.0) (((it.value ?: 0.0) / itemVol) / 100) else 0.0

                    }
                )
            }
        }
        return items
    }

    override fun toString(): String {
        return "StockLineSsData(security_id=$security_id, pre_close=$pre_close, price_arr=$price_arr)"
    }

    /**
     * Null numbers become 0.0, a null time becomes the text "null", and the four bid and ask
     * arrays are shared by reference.
     */
    fun getlastValue(): ChartssData {
        return ChartssData().apply {
            security_id = this@StockLineSsData.security_id
            time = this@StockLineSsData.time.toString()
            last = this@StockLineSsData.price ?: 0.0
            open = this@StockLineSsData.open ?: 0.0
            high = this@StockLineSsData.high ?: 0.0
            low = this@StockLineSsData.low ?: 0.0
            pre_close = this@StockLineSsData.pre_close ?: 0.0
            volume = this@StockLineSsData.vol ?: 0.0
            value = this@StockLineSsData.amount ?: 0.0
            arr_did_px = this@StockLineSsData.arr_did_px
            arr_did_nums = this@StockLineSsData.arr_did_nums
            arr_offer_px = this@StockLineSsData.arr_offer_px
            arr_offer_nums = this@StockLineSsData.arr_offer_nums
        }
    }
}

/*
 * Holds one quote snapshot as mutable fields and derives time, average price and a TrendDataModel
 * from them. The time string is parsed as a number, truncated, and scaled by 1000 when the model
 * is built. averagePrice divides total value by volume and then by 100, and gives 0 when volume is
 * zero. A separate helper parses date strings with a pattern the caller supplies.
 */
package com.garvetix.tougu.data

import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.chart.bean.TrendDataModel
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Date

class ChartssData : Serializable {
    var event_name: String? = null
    var security_id: String? = null
    var history = 0
    var time: String? = null
    var last = 0.0 //最新价
    var open = 0.0 //开盘价
    var close = 0.0 //收盘价
    var high = 0.0 //最高价
    var low = 0.0 //最低价
    var limit_up = 0.0 //涨停
    var limit_down = 0.0 //跌停
    var pre_close = 0.0 //昨收
    /**
     * toString leaves out this field as well as amount, vol and price, and none of the derived
     * values read them.
     */
    var prev_close = 0.0
    var amount = 0.0
    var num_trades = 0.0 //成交数
    var volume = 0.0 //成交量
    var vol = 0.0 //成交量
    var value = 0.0 //总成交额
    var price = 0.0
    /**
     * toString prints these four arrays with Arrays.toString, which renders an unset array as the
     * text null.
     */
    var arr_did_px: DoubleArray? = null
    var arr_did_nums: DoubleArray? = null
    var arr_offer_px: DoubleArray? = null
    var arr_offer_nums: DoubleArray? = null
    override fun toString(): String {
        return "ChartsData{" +
                "event_name='" + event_name + '\'' +
                ", security_id='" + security_id + '\'' +
                ", history=" + history +
                ", time='" + time + '\'' +
                ", last=" + last +
                ", open=" + open +
                ", close=" + close +
                ", high=" + high +
                ", low=" + low +
                ", limit_up=" + limit_up +
                ", limit_down=" + limit_down +
                ", pre_close=" + pre_close +
                ", num_trades=" + num_trades +
                ", volume=" + volume +
                ", value=" + value +
                ", arr_did_px=" + Arrays.toString(arr_did_px) +
                ", arr_did_nums=" + Arrays.toString(arr_did_nums) +
                ", arr_offer_px=" + Arrays.toString(arr_offer_px) +
                ", arr_offer_nums=" + Arrays.toString(arr_offer_nums) +
                '}'
    }

    /**
     * 获得时间，无时间时取当前毫秒时间
     *
     * @return 时间
     */
    val timeMills: Long
        get() = if (time != null) time!!.toDouble().toLong() else System.currentTimeMillis()

    /**
     * 时间对象转换
     *
     * @return 时间对象
     */
    fun convertString2Date(format: String?, time: String?): Date? {
        // A new formatter is built on every call, so calls share no parsing state.
        val simpleDateFormat = SimpleDateFormat(format)
        try {
            return simpleDateFormat.parse(time)
        } catch (e: ParseException) {
            // A parse failure is only logged and then falls through to the null return.
            ZfLog.printStackTrace(e)
        }
        return null
    }

    /**
     * 获得平均价格
     *
     * @return 平均价格
     */
    val averagePrice: Double
        get() = if (volume != 0.0) value / volume / 100 else 0.0

    /**
     * 获得成交量
     *
     * @return 成交量
     */
    val volumes: Double
        get() = volume

    /**
     * 分时数据
     *
     * @return 分时数据
     */
    val trendDataModel: TrendDataModel
        get() {
            val model = TrendDataModel()
            // A set time is truncated and multiplied by 1000, so "12.7" gives 12000. With no time,
            // the current millisecond clock is used unscaled.
            model.setTime(if (time != null) timeMills*1000 else timeMills)
            model.price = last.toFloat()
            // For example, value 50000 and volume 10 give 50000 / 10 / 100 = 50.
            model.avgPrice = averagePrice.toFloat()
            // Value per unit of volume is truncated to a whole number without the division by 100,
            // so 50000 over 10 gives 5000.
            model.tradeAmount = (value / volume).toLong()
            return model
        }
}

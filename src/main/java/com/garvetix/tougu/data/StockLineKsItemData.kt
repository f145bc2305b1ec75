/*
 * Serializable record for one bar: a time plus open, high, low, close, previous close, volume and
 * turnover, each defaulting to zero.
 */
package com.garvetix.tougu.data

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class StockLineKsItemData: Serializable {
    var time : Long? = 0 // 时间
    var open : Double? = 0.0 // 开盘
    var high : Double? = 0.0 // 最高
    var low : Double? = 0.0 // 最低
    var close : Double? = 0.0 // 收盘
    var pre_close : Double? = 0.0 // 前一天收盘
    var vol : Double? = 0.0
    /**
     * Gson reads and writes this field under the JSON key "val", which cannot be a Kotlin property
     * name.
     */
    @SerializedName("val")
    var value : Double? = 0.0 // 成交额
}

package com.garvetix.tougu.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** 分时数据的一条: one entry of StockLineSsData.price_arr. */
class PriceItemData : Serializable {
    var time: Long? = 0 // 时间
    var price: Double? = 0.0 // 价格
    var vol: Double? = 0.0 // 成交量
    @SerializedName("val")
    var value: Double? = 0.0 // 成交额
}

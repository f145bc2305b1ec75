/*
 * Candlestick model whose numeric fields all default to zero.
 */
package com.garvetix.appmodule.netty.stock.res

import com.google.gson.annotations.SerializedName
import com.garvetix.appmodule.netty.stock.conn.BaseRes

open class KLineRes : BaseRes() {

    /**
     * Gson reads the JSON key id into time.
     */
    @SerializedName("id")
    var time = 0L

    var open = 0L

    var close = 0L

    var high = 0L

    var low = 0L

    var change = 0L

    var totalVal = 0L

    var totalVol = 0L

    var amplitude = 0L

    var walkVol = 0L

    var walkVal = 0L

    /**
     * toString leaves out totalVal and totalVol.
     */
    override fun toString(): String {
        return "KLineRes(time=$time, open=$open, close=$close, high=$high, low=$low, change=$change, amplitude=$amplitude, walkVol=$walkVol, walkVal=$walkVal)"
    }
}

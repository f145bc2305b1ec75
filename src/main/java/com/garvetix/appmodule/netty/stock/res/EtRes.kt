/*
 * Per-trade push model with a sequence index, stock code, time, price, volume and direction, all
 * zero or empty by default.
 */
package com.garvetix.appmodule.netty.stock.res

import com.garvetix.appmodule.netty.stock.conn.BaseRes

open class EtRes : BaseRes() {
    //序号
    var index: Long = 0
    //股票号码
    var tsCode = ""
    //小时 分钟
    var hhMM = 0L

    //价格
    var price = 0L

    //数量
    var volume = 0L

    var etDirection = 0

    override fun toString(): String {
        return "EtRes(index=$index, tsCode=$tsCode, hhMM=$hhMM, price=$price, volume=$volume, etDirection=$etDirection)"
    }

}

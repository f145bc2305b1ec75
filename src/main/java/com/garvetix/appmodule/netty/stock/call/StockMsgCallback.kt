/*
 * Callback contract for delivering a received StockResult, which may be null.
 */
package com.garvetix.appmodule.netty.stock.call

import com.garvetix.appmodule.netty.stock.conn.StockResult

/**
 * Description: 消息回调接口
 */
interface StockMsgCallback {

    fun onMessage(msg: StockResult?)
}

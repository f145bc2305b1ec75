/*
 * Callback that receives a StockData item through onChange.
 */
package com.garvetix.tougu.weiget

import com.garvetix.appmodule.netty.data.StockData

interface StockTitleChangeListener {
    fun onChange(item: StockData)
}

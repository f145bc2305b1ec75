/*
 * Contract for looking up the possibly null StockData at a list position.
 */
package com.garvetix.tougu.adapter

import com.garvetix.appmodule.netty.data.StockData

interface PageAmountListLeftListener {
    fun getRealItem(position:Int) : StockData?
}

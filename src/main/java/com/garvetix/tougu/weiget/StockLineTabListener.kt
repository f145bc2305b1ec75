/*
 * Callbacks from StockLineTabLayout to its host. The shown code calls only showGrayBg.
 */
package com.garvetix.tougu.weiget

interface StockLineTabListener {
    fun showGrayBg(isShow: Boolean)
    fun changePopSelect(position: Int)
}

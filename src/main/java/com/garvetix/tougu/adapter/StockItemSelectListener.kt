/*
 * Callback for a selected stock item, given by its position.
 */
package com.garvetix.tougu.adapter

interface StockItemSelectListener {
    fun select(position: Int)
}

/*
 * Declares a callback that receives an integer type for a center action.
 */
package com.garvetix.tougu.weiget

public interface StockCenterInfoListener {

    public fun onCenterAction(type: Int)
}

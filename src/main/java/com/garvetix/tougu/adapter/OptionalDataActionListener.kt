/*
 * Callback for a row action and an Int-valued state change at a position.
 */
package com.garvetix.tougu.adapter

interface OptionalDataActionListener {
    fun onAction(position: Int)
    fun onStateChange(position: Int, type: Int)

}

/*
 * Callback for a row action and a true-or-false state change at a position.
 */
package com.garvetix.tougu.adapter

interface OptionalDataActionChangeListener {
    fun onAction(position: Int)
    fun onStateChange(position: Int, type: Boolean)

}

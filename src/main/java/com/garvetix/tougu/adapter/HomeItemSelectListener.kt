/*
 * Callback that reports a selected item's position as an Int.
 */
package com.garvetix.tougu.adapter

interface HomeItemSelectListener {
    fun select(position: Int)
}

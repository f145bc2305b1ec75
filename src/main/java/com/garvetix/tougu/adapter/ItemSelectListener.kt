/*
 * Callback that reports the position of a selected item.
 */
package com.garvetix.tougu.adapter

interface ItemSelectListener {
    fun select(position: Int)
}

/*
 * Callback that reports the index of the tab the user selected.
 */
package com.garvetix.tougu.adapter

interface SecondItemSelectListener {

    fun select(position: Int)

}

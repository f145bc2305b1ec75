/*
 * Callback through which a home page child reports its height with its position, or a tab change
 * by position.
 */
package com.garvetix.tougu.ui.main.child

interface OnHeightChange {
    fun changeHeight(height: Int,position: Int)

    fun changeTab(position: Int)
}

/*
 * Callbacks through which a page reports its height or a tab position.
 */
package com.garvetix.tougu.ui.main

interface OnHeightChange {
    fun changeHeight(height: Int, position: Int)

    fun changeTab(position: Int)
}

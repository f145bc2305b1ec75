/*
 * Contract for home page children: take a column id and a height callback, and toggle scrolling.
 */
package com.garvetix.tougu.ui.main.child

interface HomePageChild {

    fun setData(columnId: Int, onHeightChange: OnHeightChange)

    fun setCanScroll(canScroll: Boolean)

}

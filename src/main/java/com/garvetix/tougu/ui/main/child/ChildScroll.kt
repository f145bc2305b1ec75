/*
 * Lets a host scroll a child page to the top and reload it.
 */
package com.garvetix.tougu.ui.main.child

interface ChildScroll {
    fun scrollToTop()

    fun updatePage()
}

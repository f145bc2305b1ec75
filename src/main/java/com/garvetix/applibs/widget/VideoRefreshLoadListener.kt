/*
 * Contract for paged refresh loading plus a content id lookup.
 */
package com.garvetix.applibs.widget

interface VideoRefreshLoadListener {
    fun onRefreshLoad(pageIndex: Int, pagerCount: Int)

    fun getContentId(): Int
}

/*
 * Callback for paged refresh or load requests, plus a content id.
 */
package com.garvetix.applibs.widget

interface RefreshLoadListener {
    fun onRefreshLoad(pageIndex: Int, pagerCount: Int)
    fun getContentId(): Int
}

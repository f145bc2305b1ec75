/*
 * Base RecyclerView adapter for rows whose items scroll horizontally. It keeps the id of the
 * scroll view and an optional OnContentScrollListener next to the layout that BaseRvAdapter
 * inflates.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView

/**
 * 横向滚动条目列表的适配器基类
 */
open class BaseHorScrollAdapter<T>(
    mContext: Context?, layout: Int, private var scrollViewId: Int
) : BaseRvAdapter<T>(mContext, layout) {
    /**
     * Stays null until setListener is called, and setListener may also set it back to null.
     */
    private var scrollListener: OnContentScrollListener? = null

    fun setListener(scrollListener: OnContentScrollListener?) {
        this.scrollListener = scrollListener
    }

    /**
     * items滚动的监听
     */
interface OnContentScrollListener {
        /**
         * Receives the scroll offset as an int.
         */
        fun onScroll(offPx: Int)
    }

    /**
     * Binds that arrive with a payload list go to the normal bind.
     */
    override fun onBindViewHolder(
        itemHolder: ItemView, position: Int, payloads: List<Any?>
    ) {
        super.onBindViewHolder(itemHolder, position, payloads)
    }

}

/*
 * A ListView that adds a hidden footer row and asks a listener for more data when scrolling stops
 * at the end of the list. onScroll records the last visible position and the total count.
 * onScrollStateChanged compares them when the list goes idle and, if no load is pending, shows the
 * footer and calls loadMore. The host must call loadComplete when the data arrives, which hides
 * the footer and allows the next request.
 */
package com.garvetix.tougu.weiget.vedio

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.ListView

import com.garvetix.tougu.R

class MyListView : ListView, AbsListView.OnScrollListener {

    /**
     * 最后一个可视的item
     */
    private var lastVisibleItem: Int = 0

    /**
     * 总的数据个数
     */
    private var totalItemCount: Int = 0

    /**
     * true代表没有在加载数据，false则相反，默认可以
     */
    private var isLoading = true

    /**
     * 底部布局
     */
    private lateinit var footView: View

    /**
     * 加载回调接口
     */
    private var loadMoreListener: ILoadMoreListener? = null

    fun setLoadMoreListener(loadMoreListener: ILoadMoreListener?) {
        this.loadMoreListener = loadMoreListener
    }

    /**
     * 初始化布局和设置监听
     */
    private fun initView() {
        footView = View.inflate(context, R.layout.player_foot_view, null)
        footView.findViewById<LinearLayout>(R.id.foot_view).visibility = View.GONE
        this.addFooterView(footView)
        setOnScrollListener(this)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    /**
     * 滚动状态改变时调用
     */
    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        // 滑到底部、停止滚动且未在加载时，显示底部布局并加载更多
        if (lastVisibleItem == totalItemCount) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (isLoading) {
                    // The flag is cleared before the listener is called, so later idle events send
                    // no new request until loadComplete runs.
                    isLoading = false
                    footView.findViewById<LinearLayout>(R.id.foot_view).visibility = View.VISIBLE
                    loadMoreListener!!.loadMore()
                }
            }
        }
    }

    /**
     * 滚动状态不断改变时调用
     */
    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        // This is one past the last visible row. It equals totalItemCount, which includes the
        // footer, only when the footer is on screen: first 8 plus 5 visible gives 13 of 13.
        this.lastVisibleItem = firstVisibleItem + visibleItemCount
        this.totalItemCount = totalItemCount
    }

    /**
     * 滑动到底部的加载监听器
     */
    interface ILoadMoreListener {
        fun loadMore()
    }

    /**
     * 加载完成后调用
     */
    fun loadComplete() {
        isLoading = true
        footView.findViewById<LinearLayout>(R.id.foot_view).visibility = View.GONE
    }

}

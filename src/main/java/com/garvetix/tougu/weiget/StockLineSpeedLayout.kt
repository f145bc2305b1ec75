/*
 * Shows a ten-row order book of sell and buy levels in the top list and a feed of trade items in
 * the bottom list. The init block inflates the layout and wires both adapters. setListData
 * refreshes both lists from one PublicityElem, while setBottomList and addPushList feed only the
 * bottom list. A toggle button flips canScroll, which both the top adapter and the bottom list's
 * layout manager read. Reaching the last bottom row reports that row's refreshIndex once, then
 * stays off until isEnabledScrollEnd is set true again.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvetix.applibs.until.AppLog
import com.garvetix.appmodule.netty.data.elem.CollItemElem
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.StockLineSpeedBottomAdapter
import com.garvetix.tougu.adapter.StockLineSpeedTopAdapter
import com.garvetix.tougu.data.StockLineSpeedLeftData

import kotlinx.android.synthetic.main.view_stock_line_speed.view.*

import java.util.concurrent.CopyOnWriteArrayList

class StockLineSpeedLayout(context: Context, attrs: AttributeSet?) :LinearLayout(context,attrs){

    private var onScrollEnd: OnScrollEnd? = null
    /**
     * Starts false, so the bottom list cannot scroll vertically until the toggle is pressed.
     */
    private var canScroll:Boolean = false
    private var mAdapter:StockLineSpeedTopAdapter? = null
    private val bottomAdapter:StockLineSpeedBottomAdapter
           by lazy { StockLineSpeedBottomAdapter(context)}

    /**
     * Cleared just before the scroll-end callback fires, so repeated idle states at the end do not
     * fire it again.
     */
    var isEnabledScrollEnd = true

    init {
        // Must run before initLayout, because the synthetic view fields used there look up
        // children of this inflated layout.
        LayoutInflater.from(context).inflate(R.layout.view_stock_line_speed, this)
        initLayout()
    }

    private fun initLayout(){
        stock_line_speed_bottom_click.setOnClickListener {
            canScroll = !canScroll
            mAdapter?.isAll(canScroll)
            // On collapse, the bottom list jumps back to its first row after a one-second delay.
            if (!canScroll && bottomAdapter.itemCount>0) {
                stock_line_speed_bottom?.postDelayed(
                        {
                            stock_line_speed_bottom?.scrollToPosition(0)
                        }, 1000
                )
            }
            stock_line_speed_bottom_icon.setImageResource(if(canScroll) R.mipmap.stock_speed_up_icon else R.mipmap.stock_speed_down_icon)
        }
        mAdapter = StockLineSpeedTopAdapter(context,initDefaultVal())
        stock_line_speed_top.adapter = mAdapter


        stock_line_speed_bottom.adapter = bottomAdapter
        // Vertical scrolling needs both the toggle and the default check, so when canScroll is
        // false, drags and flings do nothing.
        stock_line_speed_bottom.layoutManager = object:LinearLayoutManager(context){
            override fun canScrollVertically(): Boolean {
                return canScroll && super.canScrollVertically()
            }
        }
        // refreshView is used only as a container, with pull-to-refresh and load-more both off.
        refreshView.setEnableRefresh(false)
        refreshView.setEnableLoadMore(false)
        stock_line_speed_bottom.addOnScrollListener(object :RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    val lastVisibleItem = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    val totalItemCount = (recyclerView.layoutManager as LinearLayoutManager).itemCount
                    // With 20 items and the last visible position at 19, this fires with
                    // list[19].refreshIndex. The list is indexed by itemCount, so both must have
                    // the same size.
                    if (totalItemCount > 0 && isEnabledScrollEnd && lastVisibleItem == totalItemCount - 1) {
                        if (bottomAdapter != null) {
                            isEnabledScrollEnd = false
                            onScrollEnd?.onScrollEnd(bottomAdapter.list[totalItemCount - 1].refreshIndex)
                        }
                    }
                }
            }
        })
    }

    interface OnScrollEnd{
        fun onScrollEnd(index: Long)
    }

    /**
     * Builds ten placeholder rows with no prices, labelled 卖5 down to 卖1, then 买1 up to 买5.
     */
    private fun initDefaultVal():MutableList<StockLineSpeedLeftData>{
        val listData = CopyOnWriteArrayList<StockLineSpeedLeftData>()
        for(i in 5 downTo 1){
            listData.add(StockLineSpeedLeftData("卖$i"))
        }
        for (i in 1..5){
            listData.add(StockLineSpeedLeftData("买$i"))
        }
        return  listData
    }

    /**
     * Restores the placeholder rows and a previous close of 0, then redraws the whole top list.
     */
    fun reset(){
        val listData = initDefaultVal()
        mAdapter?.setPreClose(0)
        mAdapter?.setList(listData)
        mAdapter?.notifyDataSetChanged()
    }

    fun setListData(data: PublicityElem?){
        if (data!=null){
            // A refreshDire of 0 leaves the bottom list untouched, and only the order book is
            // updated.
            if (data.refreshDire != 0){
                bottomAdapter.refreshData(data.collItemElem)
                if (bottomAdapter.itemCount>0){
                    stock_line_speed_bottom?.postDelayed(
                            {
                                stock_line_speed_bottom?.scrollToPosition(0)
                            }, 1000
                    )
                    stock_line_speed_no.visibility = View.GONE
                }else{
                    stock_line_speed_no.visibility = View.VISIBLE
                }
            }
            // Keeps the placeholder order: offer levels from the highest index down, then bid
            // levels from index 0 up. Each volume array is read with the price array's index, so
            // it must be at least as long.
            val listData = CopyOnWriteArrayList<StockLineSpeedLeftData>()
            if (data.stockOfferPrice!=null) {
                for (i in data.stockOfferPrice!!.size - 1 downTo 0) {
                    listData.add(StockLineSpeedLeftData("卖${(i + 1)}", data.stockOfferPrice!![i], data.stockOfferVolume!![i]))
                }
            }
            if (data.stockDidPrice!=null) {
                for (i in data.stockDidPrice!!.indices) {
                    listData.add(StockLineSpeedLeftData("买${(i + 1)}", data.stockDidPrice!![i], data.stockDidVolume!![i]))
                }
            }
            // If both price arrays are null, the earlier rows stay. Otherwise the adapter update
            // is queued with post to run on the view's message queue.
            if(listData.size>0){
                post {
                    mAdapter?.setPreClose(data.stockPreClose)
                    mAdapter?.setList(listData)
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Adds to the existing rows and shows the empty-state view only when the adapter is still
     * empty afterwards.
     */
    fun setBottomList(list: List<CollItemElem>?){
        bottomAdapter.addAllList(list)
        if (bottomAdapter.itemCount>0){
            stock_line_speed_no.visibility = View.GONE
        }else{
            stock_line_speed_no.visibility = View.VISIBLE
        }
    }

    /**
     * Scrolls at once, unlike the delayed scroll in setListData.
     */
    fun addPushList(pushItem: CollItemElem) {
        bottomAdapter.refreshData(pushItem)
        //让列表滚到最顶部
        stock_line_speed_bottom?.scrollToPosition(0)
    }

    private fun log(){
        var count = 0
        var sellMoney = 0.0
        var buyMoney = 0.0
        var totalMoney = 0.0
        for (k in 0 until bottomAdapter.list.size){
            // Counts only rows where price × volume ≥ 1,000,000, e.g. 10.0 × 100000. sellMoney sums rows
            // with refreshDire -1, buyMoney sums rows with 1, and totalMoney sums all counted rows, including
            // other directions.
            if ((bottomAdapter.list[k].refreshPrice * bottomAdapter.list[k].refreshVol) >= 1000000){
                count += 1
                AppLog.json("总数"+bottomAdapter.list[k].toString())
                if (bottomAdapter.list[k].refreshDire == -1){
                    sellMoney += (bottomAdapter.list[k].refreshPrice * bottomAdapter.list[k].refreshVol)
                }else if (bottomAdapter.list[k].refreshDire == 1){
                    buyMoney += (bottomAdapter.list[k].refreshPrice * bottomAdapter.list[k].refreshVol)
                }
                totalMoney += (bottomAdapter.list[k].refreshPrice * bottomAdapter.list[k].refreshVol)
            }
        }
        AppLog.json("总数:${totalMoney}卖${sellMoney}买${buyMoney}数量$count")
    }

    /**
     * Keeps a single listener, and each call replaces the one before.
     */
    fun setOnScrollEnd(onScrollEnd: OnScrollEnd){
        this.onScrollEnd = onScrollEnd
    }
}

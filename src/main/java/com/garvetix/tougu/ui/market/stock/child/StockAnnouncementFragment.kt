/*
 * Shows a paged list of announcements for the stock held by the hosting StockLineActivity.
 * initData sets up the RecyclerView, subscribes to a view-model value and requests page 1. Each
 * load-more requests the next page through MainViewModel.request, and the result replaces or
 * extends the shared list before the adapter is refreshed. When the list ends up empty, an empty
 * layout replaces it and that layout's height is sent through OnHeightChange. onSupportVisible
 * sends the current height again each time the fragment becomes visible, and nothing is sent until
 * setListener is called.
 */
package com.garvetix.tougu.ui.market.stock.child

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.chart.bean.StockAnnouncement
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.StockAnnouncementAdapter
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.ui.market.stock.StockLineViewModel
import java.util.HashMap

class StockAnnouncementFragment : ModuleFragment() {
    private val contentId: Int = R.layout.fragment_stock_announcement
    private var viewModel: StockLineViewModel? = null
    private var mainModel: MainViewModel? = null
    private var stockAnnouncementAdapter: StockAnnouncementAdapter? = null
    /**
     * Both the observer and the request handler change this one list, and the adapter is handed
     * the same list after every change.
     */
    private var stockAnnouncementList: MutableList<StockAnnouncement> = mutableListOf()

    /**
     * This is the last page that loaded with a non-null result. Only the request handler sets it;
     * the observer reads it but never changes it.
     */
    private var page = 1
    private var pageSize = 20
    /**
     * This decides which view onSupportVisible measures.
     */
    private var isEmpty = false
    private var llHeight = 0
    private var onHeightChange: OnHeightChange? = null
    override fun getContentId() = contentId

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        viewModel =
            AppUntil.obtainViewModel(this, StockLineViewModel::class.java)
        mainModel =
            AppUntil.obtainViewModel(this, MainViewModel::class.java)
        // The subscription is made before the adapter exists. The adapter calls are null-checked,
        // so a value arriving this early would fill the list without reaching the adapter.
        initHttp()
        requireView().findViewById<RecyclerView>(R.id.rv_stock_announcement).layoutManager =
            LinearLayoutManager(requireContext())
        stockAnnouncementAdapter = StockAnnouncementAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_stock_announcement).adapter = stockAnnouncementAdapter
        httpGetStockAnn()
        initAction()
        // Refresh is turned off, so the list only grows through load-more.
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock_announcement).setEnableRefresh(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock_announcement).setEnableLoadMore(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock_announcement).setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                // For example, after page 2 loads, page is 2 and this asks for page 3. A null
                // result leaves page unchanged, so the next load-more asks for the same page
                // again.
                httpGetStockAnn(page+1)
            }

        })
    }

    private fun initHttp() {
        // This repeats the request handler's merge and empty-state logic for values published
        // under the "StockAnnouncement" key, but it does not advance page.
        viewModel?.get<List<StockAnnouncement>>("StockAnnouncement")?.observe(this, Observer<List<StockAnnouncement>> {
            it?.let {
                isEmpty = false
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock_announcement).visibility = View.VISIBLE

                // Page 1 replaces the contents and later pages append. For example, 20 items on
                // page 1 followed by 5 on page 2 gives 25.
                if (page == 1) {
                    stockAnnouncementList.clear()
                    stockAnnouncementList.addAll(it)
                } else {
                    stockAnnouncementList.addAll(it)
                }

                stockAnnouncementAdapter?.setList(stockAnnouncementList)
                stockAnnouncementAdapter?.notifyDataSetChanged()


            }

            // This check also runs when the value is null. A null or empty page after earlier
            // items keeps the list visible.
            if (stockAnnouncementList.size ==0) {
                isEmpty = true
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock_announcement).visibility = View.GONE
                // measure(0, 0) passes UNSPECIFIED specs, so measuredHeight is the height the
                // layout wants without parent limits.
                requireView().findViewById<LinearLayout>(R.id.ll_empty).measure(0, 0)
                onHeightChange?.heightChange(requireView().findViewById<LinearLayout>(R.id.ll_empty).measuredHeight,1)
            }

            // The footer is closed on every outcome, including null and empty results.
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock_announcement).finishLoadMore()
        })
    }

    /**
     * This parameter hides the field, and it becomes the field only after a non-null result
     * arrives.
     */
    private fun httpGetStockAnn(page: Int = 1) {
        mainModel?.request({
            it.getStockAnnouncement(HashMap<String, Any>().also { map ->
                map["pageNum"] = page
                map["pageSize"] = pageSize
                // The cast throws if the fragment is not attached to a StockLineActivity.
                map["secCode"] = (this@StockAnnouncementFragment.activity as StockLineActivity).getStock().stockCode
            })


        },
            {
                it?.let {
                    // Remember the loaded page so the next load-more requests the following one
                    this@StockAnnouncementFragment.page = page
                    isEmpty = false
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                    requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock_announcement).visibility = View.VISIBLE
                    if (page == 1) {
                        stockAnnouncementList.clear()
                        stockAnnouncementList.addAll(it)
                    } else {
                        stockAnnouncementList.addAll(it)
                    }

                    stockAnnouncementAdapter?.setList(stockAnnouncementList)
                    stockAnnouncementAdapter?.notifyDataSetChanged()
                }


                if (stockAnnouncementList.size ==0) {
                    isEmpty = true
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                    requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock_announcement).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).measure(0, 0)
                    onHeightChange?.heightChange(requireView().findViewById<LinearLayout>(R.id.ll_empty).measuredHeight,1)
                }
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock_announcement).finishLoadMore()
            }
        )
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The post defers measuring until pending layout has run. Every call in this file passes 1
        // as the position.
        if (!isEmpty) {
            requireView().findViewById<RecyclerView>(R.id.rv_stock_announcement).post(object : Runnable {
                override fun run() {
                    requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock_announcement).measure(0, 0)
                    llHeight  = requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock_announcement).measuredHeight
                    onHeightChange?.heightChange(llHeight,1)

                }

            })
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).measure(0, 0)
            // Only this path adds a fixed 300 to the empty layout's measured height. The load
            // paths report the bare height.
            onHeightChange?.heightChange(requireView().findViewById<LinearLayout>(R.id.ll_empty).measuredHeight + 300,1)
        }
    }



    fun setListener(onHeightChange: OnHeightChange) {
        this.onHeightChange = onHeightChange
    }

    private fun initAction() {

    }

    override fun isCanShowStutus(): Boolean {
        return false

    }

    /**
     * Because this is a fun interface, setListener can take a lambda.
     */
    fun interface OnHeightChange {
        fun heightChange(height : Int,position : Int)
    }
}

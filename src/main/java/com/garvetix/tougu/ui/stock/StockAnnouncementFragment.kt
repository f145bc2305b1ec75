/*
 * Shows a stock's announcements as a paged list and reports the list's height to a listener.
 * initData creates the view model, registers the observer in initHttp, requests page 1 for the
 * host activity's stock code, and makes each load-more raise page and request again. The observer
 * uses page to choose between replacing and appending to one accumulated list, then shows either
 * the RecyclerView or the empty layout. That choice is kept in isEmpty, which onSupportVisible
 * reads to decide which view's height to send through OnHeightChange.
 */
package com.garvetix.tougu.ui.stock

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

class StockAnnouncementFragment : ModuleFragment() {

    override fun getContentId(): Int= R.layout.fragment_stock_announcement

    private var viewModel: StockLineViewModel? = null

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        viewModel = AppUntil.obtainViewModel(this, StockLineViewModel::class.java)
        // The view model must be assigned first, because initHttp calls it through a safe call and
        // registers no observer while it is null.
        initHttp()

        val rv = requireView().findViewById<RecyclerView>(R.id.rv_stock_announcement)
        rv.layoutManager = LinearLayoutManager(context)
        val map = HashMap<String, Any>()
        map["pageNum"] = page
        map["pageSize"] = pageSize
        // The host activity must be a StockLineActivity, otherwise this cast throws
        // ClassCastException.
        map["secCode"] = (activity as StockLineActivity).getStock().stockCode

        viewModel?.getStockAnnouncement(map)
        initAction()

        requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock_announcement).setEnableRefresh(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock_announcement).setEnableLoadMore(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock_announcement).setOnLoadMoreListener(object  : OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                val map = HashMap<String, Any>()
                // The page is raised before the request, so the first load-more asks for page 2,
                // and the observer sees page greater than 1 and appends.
                page++
                map["pageNum"] = page
                map["pageSize"] = pageSize
                map["secCode"] = (activity as StockLineActivity).getStock().stockCode

                viewModel?.getStockAnnouncement(map)
            }

        })

    }

    private var stockAnnouncementAdapter: StockAnnouncementAdapter? = null
    /**
     * Holds every page loaded so far, and the adapter is handed this same list on each update.
     */
    private var stockAnnouncementList:MutableList<StockAnnouncement> = ArrayList()
    private var page = 1
    private var pageSize = 20

    private fun initHttp() {
        viewModel?.get("StockAnnouncement")?.observe(this, Observer<List<StockAnnouncement>?> {
            // A null emission leaves the list unchanged but still reaches the empty check and
            // finishLoadMore below.
            if (it!= null) {
                isEmpty = false
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock_announcement).visibility = View.VISIBLE
                // Page 1 replaces the contents and later pages append, so two full pages of 20
                // give 40 rows.
                if (page == 1) {
                    stockAnnouncementList.clear()
                    stockAnnouncementList.addAll(it)
                } else {
                    stockAnnouncementList.addAll(it)
                }

                // One adapter is created and attached once, then given the whole accumulated list,
                // not just the new page.
                if (stockAnnouncementAdapter == null) {
                    // activity!! throws if the fragment is detached when the first non-null data
                    // arrives.
                    stockAnnouncementAdapter = StockAnnouncementAdapter(activity!!)
                }
                val rv = requireView().findViewById<RecyclerView>(R.id.rv_stock_announcement)
                if (rv.adapter !== stockAnnouncementAdapter) {
                    rv.adapter = stockAnnouncementAdapter
                }
                stockAnnouncementAdapter?.setList(stockAnnouncementList)
                stockAnnouncementAdapter?.notifyDataSetChanged()
            }
            // This check also runs after a null emission, so an empty accumulated list always
            // shows the empty layout.
            if (stockAnnouncementList.size == 0) {
                isEmpty = true
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock_announcement).visibility = View.GONE
                // measure(0,0) passes an unspecified spec, so measuredHeight is the view's natural
                // height.
                requireView().findViewById<LinearLayout>(R.id.ll_empty).measure(0,0)
                onHeightChange?.heightChange(requireView().findViewById<LinearLayout>(R.id.ll_empty).measuredHeight,1)
            }
            // Called on every emission, including null and empty ones, so the load-more footer
            // always finishes.
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock_announcement).finishLoadMore()
        })
    }

    private var isEmpty = false
    private var llHeight = 0
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (!isEmpty){
            // Posted to run later from the view's message queue rather than immediately, and then
            // the list container is measured and its height is reported.
            requireView().findViewById<RecyclerView>(R.id.rv_stock_announcement).post(Runnable {
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock_announcement).measure(0,0)
                llHeight = requireView().findViewById<RefreshLoadLayout>(R.id.rl_stock_announcement).measuredHeight
                onHeightChange?.heightChange(llHeight,1)
            })
        }else{
            requireView().findViewById<LinearLayout>(R.id.ll_empty).measure(0,0)
            // In the empty case the reported height is the empty layout's measured height plus
            // 300.
            onHeightChange?.heightChange(requireView().findViewById<LinearLayout>(R.id.ll_empty).measuredHeight+300,1)
        }
    }

    private var onHeightChange: OnHeightChange? = null

    interface OnHeightChange {
        fun heightChange(height: Int, position: Int)
    }

    /**
     * Until this is set, every height report is silently dropped by the safe calls.
     */
    fun setListener(onHeightChange: OnHeightChange ) {
        this.onHeightChange = onHeightChange
    }

    private fun initAction() {


    }

    override fun isCanShowStutus(): Boolean = false
}

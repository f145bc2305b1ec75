/*
 * Shows a paged rank list of RankElem rows as a fixed left column beside a horizontally scrolling
 * right column, with a header that follows the horizontal offset. initView reads the arguments
 * into marketRankResData and gets the shared MarketViewModel. initData then builds both lists,
 * wires the scroll listeners, registers for NettyManager connection callbacks and observes the
 * list and count results. A scroll that comes to rest, a refresh load, a reconnect or a header
 * selection moves the request window and starts queryInfo, which asks the view model for data and
 * reposts itself every delayTime milliseconds. The observers write each result into both adapters,
 * starting at startIndex.
 */
package com.garvetix.tougu.ui.market

import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.Divider
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.MainHandler
import com.garvetix.applibs.view.CustomHorizontalScrollView
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.data.elem.RankElem
import com.garvetix.appmodule.netty.listener.NettyConnectListener
import com.garvetix.appmodule.netty.manager.NettyManager
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.BaseHorScrollAdapter
import com.garvetix.tougu.adapter.PageAmountListAdapter
import com.garvetix.tougu.adapter.PageAmountListLeftAdapter
import com.garvetix.tougu.adapter.PageAmountListLeftListener
import com.garvetix.tougu.adapter.PlateInfoTopListener
import com.garvetix.tougu.data.MarketRankResData
import com.garvetix.tougu.data.PlateInfoTopData
import com.garvetix.tougu.weiget.PlateMainInfoTopLayout

class PageAmountListFragment : ModuleListFragment<RankElem>(), PlateInfoTopListener,
    BaseHorScrollAdapter.OnContentScrollListener,
    NettyConnectListener, PageAmountListLeftListener {
    private var marketRankResData: MarketRankResData? = null
    private var viewModel: MarketViewModel? = null
    /**
     * Repost interval for queryInfo in milliseconds, so 5000 means one request about every five
     * seconds while it stays posted.
     */
    private var delayTime: Long = 5000;
    /**
     * listKey and countKey are built in initParam, and upDataUi observes them, so initParam must
     * run before initData.
     */
    private var listKey = ""
    private var countKey = ""
    /**
     * Last known connection state; onConnectedStat compares against it so that only a change from
     * disconnected to connected reloads the list.
     */
    private var isConnect = false
    override fun getLayoutId(): Int = R.layout.fragment_plate_main_info
    override fun getContentId(): Int = R.layout.fragment_plate_main_info_list
    override fun initView() {
        setResumeoad(true)
        initParam()
        // initParam runs first so marketRankResData and both keys exist before any later step
        // reads them.
        viewModel = AppUntil.obtainViewModel(activity!!, MarketViewModel::class.java)
        super.initView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initPageView()
        initListener()
        NettyManager.instance().let {
            isConnect = it.isConnect()
            it.addConnectCall(this)
        }
        upDataUi()
    }

    private var rightScroll: RecyclerView.OnScrollListener? = null
    private var leftScroll: RecyclerView.OnScrollListener? = null
    private fun initListener() {
        // While the left list scrolls, rightScroll is taken off the right list and the right list
        // is moved by the same dy, so the mirrored scroll is not echoed back. When scrolling
        // stops, rightScroll is put back, the first visible row becomes the new start index and a
        // fetch runs at once.
        leftScroll = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        view!!.findViewById<RecyclerView>(R.id.baselist_lv_right).setOnScrollListener(rightScroll)
                        val layoutManager = recyclerView.layoutManager
                        if (layoutManager is LinearLayoutManager) {
                            val startIndex = layoutManager.findFirstVisibleItemPosition()
                            marketRankResData?.upDataStartEndIndex(startIndex)
                            queryInfo.run()
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                view!!.findViewById<RecyclerView>(R.id.baselist_lv_right).setOnScrollListener(null)
                view!!.findViewById<RecyclerView>(R.id.baselist_lv_right).scrollBy(0, dy)
            }


        }
        // Mirror of leftScroll: the right list drives the left one, and a stop also moves the
        // request window to the first visible row.
        rightScroll = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        // leftScroll is assigned before rightScroll is created, so the non-null
                        // assertion holds by the time this listener fires.
                        view!!.findViewById<RecyclerView>(R.id.baselist_lv_left).setOnScrollListener(leftScroll!!)
                        val layoutManager = recyclerView.layoutManager
                        if (layoutManager is LinearLayoutManager) {
                            val startIndex = layoutManager.findFirstVisibleItemPosition()
                            marketRankResData?.upDataStartEndIndex(startIndex)
                            queryInfo.run()
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                view!!.findViewById<RecyclerView>(R.id.baselist_lv_left).setOnScrollListener(null)
                view!!.findViewById<RecyclerView>(R.id.baselist_lv_left).scrollBy(0, dy)
            }


        }
        // Horizontal scrolling of the body copies its scrollX to the top header, so the column
        // titles stay aligned with the cells.
        view!!.findViewById<CustomHorizontalScrollView>(R.id.baselist_horscroll)?.setOnScrollChangeListener(object :
            CustomHorizontalScrollView.OnCustomScrollChangeListener {
            override fun onCustomScrollChange(
                view: CustomHorizontalScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                this@PageAmountListFragment.view!!
                    .findViewById<PlateMainInfoTopLayout>(R.id.plate_main_info_top)?.setScrollTo(scrollX)
            }

        })
        view!!.findViewById<RecyclerView>(R.id.baselist_lv_left).setOnScrollListener(leftScroll)
        view!!.findViewById<RecyclerView>(R.id.baselist_lv_right).setOnScrollListener(rightScroll)
    }

    private var leftAdapter: PageAmountListLeftAdapter? = null
    private fun initPageView() {
        // Pull-to-refresh and load-more are turned off, because the rows to fetch follow the
        // scroll position instead.
        refreshLoad?.setEnableRefresh(false)
        refreshLoad?.setEnableLoadMore(false)
        view!!.findViewById<PlateMainInfoTopLayout>(R.id.plate_main_info_top).setTabStr("名称/代码")
        val divider = Divider.builder()
            .color(Color.parseColor("#f5f5f5"))
            .height(resources.getDimension(R.dimen.dimen_1px).toInt())
            .build()
        view!!.findViewById<RecyclerView>(R.id.baselist_lv_right)?.let {
            it.layoutManager = LinearLayoutManager(context)
        }
        view!!.findViewById<RecyclerView>(R.id.baselist_lv_right)?.addItemDecoration(divider)
        leftAdapter = PageAmountListLeftAdapter(context!!, this, 1)
        val leftDivider = Divider.builder()
            .color(Color.parseColor("#f5f5f5"))
            .height(resources.getDimension(R.dimen.dimen_1px).toInt())
            .build()
        view!!.findViewById<RecyclerView>(R.id.baselist_lv_left).adapter = leftAdapter
        view!!.findViewById<RecyclerView>(R.id.baselist_lv_left).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.baselist_lv_left)?.addItemDecoration(leftDivider)
        // Page size comes from maxCount, or 20 if that is null.
        refreshLoad?.setPagerCount(marketRankResData?.maxCount ?: 20)
        view!!.findViewById<PlateMainInfoTopLayout>(R.id.plate_main_info_top)
            .setType(marketRankResData?.mPageType ?: 0, this)
    }

    private fun initParam() {
        // Missing arguments fall back to 0 for both position and page type.
        val position = arguments?.getInt("position", 0)
        val type = arguments?.getInt("mPageType", 0)
        marketRankResData = MarketRankResData(type ?: 0, position ?: 0)
        // The two getTaskId prefixes give different keys, so list results and count results reach
        // separate observers.
        listKey = marketRankResData!!.getTaskId("marketPlate_rank")
        countKey = marketRankResData!!.getTaskId("marketPlate_rank_count")
        marketRankResData?.initAmountType()
    }

    /**
     * The right list gets the main adapter; the left list holds leftAdapter, which reaches row
     * data through getRealItem.
     */
    override fun initAdapter(): BaseRvAdapter<RankElem> {
        val adapter = PageAmountListAdapter(context, marketRankResData?.mPageType ?: 0)
        view!!.findViewById<RecyclerView>(R.id.baselist_lv_right)?.adapter = adapter
        return adapter
    }

    private fun upDataUi() {
        // Writes a result into the main adapter starting at startIndex, refreshes the same range
        // of left rows using mapSize, then puts rightScroll back on the right list after 200 ms.
        viewModel?.get(listKey)?.observe(this, object : Observer<List<RankElem>> {
            override fun onChanged(t: List<RankElem>) {
                val startIndex = marketRankResData?.startIndex ?: 0
                val adapter = mAdapter as PageAmountListAdapter
                adapter.changeOtherItem(startIndex, t)
                leftAdapter?.notifyItemRangeChanged(startIndex, adapter.mapSize)
                view!!.findViewById<RecyclerView>(R.id.baselist_lv_left).postDelayed(object : Runnable {
                    override fun run() {
                        view?.findViewById<RecyclerView>(R.id.baselist_lv_right)?.let {
                            it.setOnScrollListener(rightScroll)
                        }
                    }
                }, 200)
            }

        })
        // Both adapters get the total row count; the non-null assertion throws if a null count is
        // posted.
        viewModel?.get(countKey)?.observe(this, object : Observer<Int> {
            override fun onChanged(t: Int?) {
                val adapter = mAdapter as PageAmountListAdapter
                adapter.allCount = t!!
                leftAdapter?.allCount = t
            }

        })
    }

    /**
     * Each run fetches once and then schedules itself again, so a single call starts ongoing
     * polling until removeCallbacks cancels it.
     */
    private val queryInfo = object : Runnable {
        override fun run() {
            getDataList()
            //每五秒刷新一次数据
            MainHandler.getInstance().postDelayed(this, delayTime)
        }
    }

    private fun getDataList() {
        // With no request parameters there is nothing to ask for, and the fetch is skipped.
        marketRankResData ?: return
        viewModel?.getPlateRankList(marketRankResData!!)
    }

    override fun isNeedRefload(): Boolean = true
    override fun isCanShowStutus(): Boolean = false
    /**
     * An item with stat 1 sets reverse to 1, and any other stat sets it to 0. The selected column
     * is then applied and the list reloads from the start.
     */
    override fun onSelect(position: Int, item: PlateInfoTopData) {
        marketRankResData?.reverse = if (item.stat == 1) 1 else 0
        marketRankResData?.changeAmountSelect(position)
        resetRefreshLoad()
    }

    //刷新加载
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        // Turns the requested page into a start and end window and fetches immediately, without
        // waiting for the next poll.
        marketRankResData?.setStartEndIndex(pageIndex)
        queryInfo.run()
    }

    /**
     * Header to body: a header scroll moves the body's horizontal scroll view to the same offset.
     */
    override fun onTopScroll(offPx: Int) {
        view!!.findViewById<CustomHorizontalScrollView>(R.id.baselist_horscroll)?.scrollTo(offPx, 0)
    }

    /**
     * Body to header: a content scroll reported by the adapter is copied onto the header.
     */
    override fun onScroll(offPx: Int) {
        view!!.findViewById<PlateMainInfoTopLayout>(R.id.plate_main_info_top)?.let {
            it.setScrollTo(offPx)
        }
    }

    override fun subscribe() {
        super.subscribe()
    }

    override fun unSubscribe() {
        // Stops polling while the fragment is unsubscribed; subscribe does not restart it, so only
        // a later scroll stop, refresh, selection or reconnect restarts it.
        MainHandler.getInstance().removeCallbacks(queryInfo)
        super.unSubscribe()
    }
    override fun onConnectedStat(isConnect: Boolean, status: Int) {
        // For example, with a stored false and an incoming true while visible, the list reloads;
        // true followed by true, or any change to false, only updates the stored state.
        if (isConnect && this.isConnect != isConnect) {
            if (isSupportVisible()) {
                resetRefreshLoad()
            }
        }

        this.isConnect = isConnect

    }

    override fun onDestroy() {
        // Cancels the pending poll and the connection callback, so neither reaches this fragment
        // after it is destroyed.
        MainHandler.getInstance().removeCallbacks(queryInfo)
        NettyManager.instance().removeConnectCall(this)
        super.onDestroy()
    }

    /**
     * Returns the stock data of the main adapter's row at this position, or null when that row or
     * its stockData is missing.
     */
    override fun getRealItem(position: Int): StockData? {
        val adapter = mAdapter as PageAmountListAdapter
        return adapter.getRealItem(position)?.stockData
    }
}

/*
 * Shows a ranked stock list as two RecyclerViews scrolled together: a fixed left name column from
 * PageAmountListLeftAdapter and a horizontally scrollable right table from PageAmountListAdapter,
 * under a PlateMainInfoTopLayout header whose horizontal offset follows the table. initView builds
 * the request params from the fragment arguments, and initData then sets up the views, the scroll
 * listeners and the LiveData observers. The queryInfo runnable fetches one window of rows through
 * MainViewModel.request and reposts itself on MainHandler, so once started it repeats until
 * unSubscribe or onDestroy removes it. A list coming to rest, a header column being picked, or a
 * refresh-load callback updates params and MarketRankResData and then runs queryInfo. Results are
 * merged into the right adapter at the window's start index, and the left adapter is notified for
 * the same range.
 */
package com.garvetix.tougu.ui.market.rank

import android.graphics.Color
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.Divider
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.MainHandler
import com.garvetix.applibs.until.NetworkUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.view.CustomHorizontalScrollView
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.data.elem.RankElem
import com.garvetix.tougu.Apps
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.BaseHorScrollAdapter
import com.garvetix.tougu.adapter.PageAmountListAdapter
import com.garvetix.tougu.adapter.PageAmountListLeftAdapter
import com.garvetix.tougu.adapter.PageAmountListLeftListener
import com.garvetix.tougu.adapter.PlateInfoTopListener
import com.garvetix.tougu.data.MarketRankResData
import com.garvetix.tougu.data.PlateInfoTopData
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.market.MarketViewModel
import com.garvetix.tougu.weiget.PlateMainInfoTopLayout

/**
 * Acts as the listener for the header (column selection and header drags), for horizontal
 * scrolling of the table content and for the left adapter, so all three parts stay in step through
 * this fragment.
 */
class PageAmountListFragment : ModuleListFragment<RankElem>(), PlateInfoTopListener, BaseHorScrollAdapter.OnContentScrollListener, PageAmountListLeftListener {


    private val layoutId = R.layout.fragment_plate_main_info
    private val contentId = R.layout.fragment_plate_main_info_list

    /**
     * 列表默认刷新间隔
     */
    private val delayTime = if (Apps.isDebug()) (1000 * 60L * 2L) else (1000 * 5L)

    /**
     * Task ids from MarketRankResData, used in initHttp to find the LiveData in MarketViewModel.
     * They are set in initParam, so initHttp must run after it.
     */
    private var listKey = ""
    private var countKey = ""

    /**
     * Built in initParam from the page type and position. It tracks the visible window's start
     * index, the sort direction and the selected column. Readers fall back to defaults while it is
     * null.
     */
    private var marketRankResData: MarketRankResData? = null

    private var viewModel: MarketViewModel? = null
    private var mainViewModel: MainViewModel? = null

    /**
     * Read from the "mPageType" argument (default 0). It picks type, rev and scope in initParam
     * and is passed to the header in initPageView.
     */
    private var mPageType = 0

    private var leftAdapter: PageAmountListLeftAdapter? = null

    /**
     * Each list's listener copies its dy to the other list. While doing so it detaches the other
     * list's listener, so the copied scrollBy does not scroll the first list back. The listener is
     * attached again when scrolling goes idle, or 200 ms after new rows arrive.
     */
    private var leftScroll: RecyclerView.OnScrollListener? = null
    private var rightScroll: RecyclerView.OnScrollListener? = null

    /**
     * Request map passed to getRank. "index" must hold an Int, because queryInfo casts it, and
     * initParam seeds it with 0.
     */
    private var params = mutableMapOf<String, Any>()

    //查询数据
    private val queryInfo = object : Runnable {
        // Fetches only when the network is up, but reschedules either way. Calling removeCallbacks
        // before postDelayed leaves at most one pending copy, even when run is called directly
        // from a scroll listener or onRefreshLoad, and each such call restarts the delay.
        override fun run() {
            if (NetworkUtils.isNet()) {
                httpGetRank(params["index"] as Int)
            }
            MainHandler.getInstance().removeCallbacks(this)
            MainHandler.getInstance().postDelayed(this, delayTime)
        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getContentId(): Int {
        return contentId
    }

    override fun initAdapter(): BaseRvAdapter<RankElem> {
        // Uses page type 0 if marketRankResData has not been built yet. The adapter is attached to
        // the right list here, and other methods cast getMAdapter back to PageAmountListAdapter.
        val adapter = PageAmountListAdapter(context, marketRankResData?.mPageType ?: 0)
        requireView().findViewById<RecyclerView>(R.id.baselist_lv_right)?.let {
            it.adapter = adapter
        }

        @Suppress("UNCHECKED_CAST")
        return adapter as BaseRvAdapter<RankElem>
    }

    override fun initView() {
        setResumeoad(true)
        // initParam runs before the view models are obtained and before the base initialisation,
        // so marketRankResData, the keys and params already exist.
        initParam()
        viewModel = AppUntil.obtainViewModel(requireActivity(), MarketViewModel::class.java)
        mainViewModel = AppUntil.obtainViewModel(requireActivity(), MainViewModel::class.java)
        super.initView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Views and adapters come first, then the listeners that reference those lists, then the
        // observers that write into the adapters.
        initPageView()
        initListener()
        initHttp()
    }

    /**
     * 初始化监听
     */
    private fun initListener() {
        leftScroll = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // When the left list comes to rest, the right list gets its listener back, the
                // first visible row becomes the new window start, and queryInfo fetches from
                // there. For example, a list resting with row 40 at the top gives index 40, and
                // httpGetRank(40) requests offset 41 and limit 61.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    requireView().findViewById<RecyclerView>(R.id.baselist_lv_right).setOnScrollListener(rightScroll)
                    if (recyclerView.layoutManager is LinearLayoutManager) {
                        val linearLayoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val firstVisiblePosition: Int = linearLayoutManager.findFirstVisibleItemPosition()
                        ZfLog.d(getTAG(), "left,onScrollStateChanged(),index:$firstVisiblePosition")
                        marketRankResData?.upDataStartEndIndex(firstVisiblePosition)
                        params["index"] = firstVisiblePosition
                        queryInfo.run()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The right list's listener is removed first, so scrollBy on it does not fire
                // rightScroll and push the left list back.
                requireView().findViewById<RecyclerView>(R.id.baselist_lv_right).setOnScrollListener(null)
                requireView().findViewById<RecyclerView>(R.id.baselist_lv_right).scrollBy(0, dy)
            }
        }
        rightScroll = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // leftScroll is non-null here, because it is assigned before rightScroll is
                    // created.
                    requireView().findViewById<RecyclerView>(R.id.baselist_lv_left).setOnScrollListener(leftScroll!!)
                    if (recyclerView.layoutManager is LinearLayoutManager) {
                        val linearLayoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val firstVisiblePosition: Int = linearLayoutManager.findFirstVisibleItemPosition()
                        ZfLog.d(getTAG(), "right,onScrollStateChanged(),index:$firstVisiblePosition")
                        marketRankResData?.upDataStartEndIndex(firstVisiblePosition)
                        params["index"] = firstVisiblePosition
                        queryInfo.run()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                requireView().findViewById<RecyclerView>(R.id.baselist_lv_left).setOnScrollListener(null)
                requireView().findViewById<RecyclerView>(R.id.baselist_lv_left).scrollBy(0, dy)
            }
        }
        requireView().findViewById<CustomHorizontalScrollView>(R.id.baselist_horscroll)?.let {
            it.setOnScrollChangeListener(object : CustomHorizontalScrollView.OnCustomScrollChangeListener {
                // The header follows the table's horizontal offset l pixel for pixel.
                override fun onCustomScrollChange(view: CustomHorizontalScrollView, l: Int, t: Int, oldl: Int, oldt: Int) {
                    requireView().findViewById<PlateMainInfoTopLayout>(R.id.plate_main_info_top)?.let { top ->
                        top.setScrollTo(l)
                    }
                }
            })
        }
        // Attached only after both listeners exist, because each one refers to the other.
        requireView().findViewById<RecyclerView>(R.id.baselist_lv_left).setOnScrollListener(leftScroll)
        requireView().findViewById<RecyclerView>(R.id.baselist_lv_right).setOnScrollListener(rightScroll)
    }

    /**
     * 初始化view
     */
    private fun initPageView() {
        // Pull-to-refresh and load-more are turned off. New rows come only from the queryInfo
        // timer, scroll idles and refresh-load callbacks.
        refreshLoad?.setEnableRefresh(false)
        refreshLoad?.setEnableLoadMore(false)
        requireView().findViewById<PlateMainInfoTopLayout>(R.id.plate_main_info_top).setTabStr("名称/代码")
        // Both lists get a one-pixel (dimen_1px) row divider in the same colour.
        val divider = Divider.builder().color(Color.parseColor("#f5f5f5")).height(resources.getDimension(R.dimen.dimen_1px).toInt()).build()
        requireView().findViewById<RecyclerView>(R.id.baselist_lv_right)?.let {
            it.layoutManager = LinearLayoutManager(context)
        }
        requireView().findViewById<RecyclerView>(R.id.baselist_lv_right)?.let {
            it.addItemDecoration(divider)
        }
        leftAdapter = PageAmountListLeftAdapter(requireContext(), this, 1)
        val dividerLeft = Divider.builder().color(Color.parseColor("#f5f5f5")).height(resources.getDimension(R.dimen.dimen_1px).toInt()).build()
        requireView().findViewById<RecyclerView>(R.id.baselist_lv_left).setAdapter(leftAdapter)
        requireView().findViewById<RecyclerView>(R.id.baselist_lv_left).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.baselist_lv_left)?.let {
            it.addItemDecoration(dividerLeft)
        }
        // Page size comes from marketRankResData.maxCount, or 20 when that is null.
        refreshLoad?.setPagerCount(marketRankResData?.maxCount ?: 20)
        requireView().findViewById<PlateMainInfoTopLayout>(R.id.plate_main_info_top).setType(mPageType, this)
    }

    /**
     * Builds the default request params. The "rev" put before the when is overridden to 2 for page
     * type 6, and page type 4 also adds "scope". "type" is 3 (涨速, as its column asks) for page type 7 and 1 for all others.
     */
    private fun initParam() {
        val position = arguments?.getInt("position",0) ?: 0
        mPageType = arguments?.getInt("mPageType", 0) ?: 0
        ZfLog.d(getTAG(), "position=$position,mPageType=$mPageType")
        marketRankResData = MarketRankResData(mPageType, position)
        listKey = marketRankResData!!.getTaskId("marketPlate_rank")
        countKey = marketRankResData!!.getTaskId("marketPlate_rank_count")
        marketRankResData?.initAmountType()
        // Seeds the first window: index 0, offset 1, limit 20. httpGetRank rewrites offset and
        // limit on every request.
        params.put("index", 0)
        params.put("offset", 1)
        params.put("rev", 1)
        params.put("limit", 20)
        params.put("type", when (mPageType) {
            7 -> {
                3
            }
            5,6 -> {
                if (6 == mPageType) {
                    params.put("rev", 2)
                }
                1
            }
            4 -> {
                params.put("scope", 1)
                1
            }
            else -> 1
        })
    }

    private fun initHttp() {
        // Does nothing if the MarketViewModel or a key's LiveData is missing. The observers are
        // tied to this fragment's lifecycle.
        viewModel?.let { marketViewModel ->
            marketViewModel.get<List<RankElem>>(listKey)?.let {
                it.observe(this, Observer<List<RankElem>> { results ->
                    val startIndex = marketRankResData?.startIndex ?: 0
                    (getMAdapter() as PageAmountListAdapter).changeOtherItem(startIndex, results)
                    // The left column is refreshed from the same start index, across as many rows
                    // as the right adapter's map now holds.
                    leftAdapter?.notifyItemRangeChanged(startIndex, (getMAdapter() as PageAmountListAdapter).getMapSize())
                    // Reattaches rightScroll after 200 ms, because left-list scrolling may have
                    // detached it. view? makes the delayed block do nothing once the view is gone.
                    requireView().findViewById<RecyclerView>(R.id.baselist_lv_left)?.postDelayed({
                        view?.findViewById<RecyclerView>(R.id.baselist_lv_right)?.setOnScrollListener(rightScroll)
                    }, 200)
                })
            }
            marketViewModel.get<Int>(countKey)?.let {
                it.observe(this, Observer<Int> { total ->
                    (getMAdapter() as PageAmountListAdapter).setAllCount(total)
                    leftAdapter?.setAllCount(total)
                })
            }
        }
    }

    private fun getDataList() {
        if (marketRankResData == null) {
            return
        }
        // Hands the whole marketRankResData to MarketViewModel. It returns without a request while
        // that data is null.
        viewModel?.getPlateRankList(marketRankResData!!)
    }

    /**
     * 查询板块rank数据
     */
    private fun httpGetRank(index: Int = 0) {
        // Nothing is requested when mainViewModel is null. Offset and limit are written into the
        // shared params just before getRank, so index 0 gives offset 1 and limit 21.
        mainViewModel?.let { mainModel ->
            mainModel.request({
                params.put("offset", index + 1)
                params.put("limit", index + 21)
                it.getRank(params)
            }, {
                // A null or empty result leaves both adapters unchanged. Otherwise each element is
                // wrapped as a RankElem and placed starting at index.
                if (it != null && it.isNotEmpty()) {
                    val rankElemList = mutableListOf<RankElem>()
                    for (p in it) {
                        rankElemList.add(RankElem(p))
                    }
                    (getMAdapter() as PageAmountListAdapter).changeOtherItem(index, rankElemList)
                    leftAdapter?.notifyItemRangeChanged(index, (getMAdapter() as PageAmountListAdapter).getMapSize())
                    requireView().findViewById<RecyclerView>(R.id.baselist_lv_left)?.postDelayed({
                        view?.findViewById<RecyclerView>(R.id.baselist_lv_right)?.setOnScrollListener(rightScroll)
                    }, 200)
                }
            } , null , null , {
                val total = it.total
                // Only a positive total updates the row counts of both adapters.
                if (total != null && total > 0) {
                    (getMAdapter() as PageAmountListAdapter).setAllCount(total)
                    leftAdapter?.setAllCount(total)
                }
            } , null , null)
        }

    }

    override fun onSelect(position: Int, item: PlateInfoTopData) {
        marketRankResData?.let {
            // Header stat 1 gives rev 1 and reverse 1. Any other stat gives rev 2 and reverse 0.
            it.reverse = if (item.stat == 1) {
                params.put("rev", 1)
                1
            } else {
                params.put("rev", 2)
                0
            }
        }
        marketRankResData?.changeAmountSelect(position)
        changeAmountSelect(position)
        // The sort fields are updated before resetRefreshLoad, so any reload it starts uses the
        // new type and rev.
        resetRefreshLoad()
    }


    /**
     * 选中列对应的请求排序类型
     */
    private fun changeAmountSelect(position: Int) {
        // Columns 1 to 5 map to the type of the same number, and column 0 maps to 6. Any other
        // position leaves "type" unchanged.
        when {
            position == 5 -> {
                params.put("type", 5)
            }
            position == 4 -> {
                params.put("type", 4)
            }
            position == 3 -> {
                params.put("type", 3)
            }
            position == 2 -> {
                params.put("type", 2)
            }
            position == 1 -> {
                params.put("type", 1)
            }
            position == 0 -> {
                params.put("type", 6)
            }
        }
    }


    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        ZfLog.d(getTAG(), "onRefreshLoad(pageIndex:$pageIndex, pagerCount: $pagerCount)")
        // Moves the window to the requested page. For example, page 3 writes offset (3 - 1) * 20 =
        // 40 before queryInfo runs.
        marketRankResData?.setStartEndIndex(pageIndex)
        params.put("offset", (pageIndex - 1) * 20)
        queryInfo.run()
    }

    override fun onTopScroll(offPx: Int) {
        requireView().findViewById<CustomHorizontalScrollView>(R.id.baselist_horscroll)?.let {
            // A header drag scrolls the table horizontally to the same offset, and onScroll below
            // handles the reverse direction.
            it.scrollTo(offPx, 0)
        }
    }

    override fun isNeedRefload(): Boolean {
        return true
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun onScroll(offPx: Int) {
        requireView().findViewById<PlateMainInfoTopLayout>(R.id.plate_main_info_top)?.let {
            it.setScrollTo(offPx)
        }
    }

    override fun subscribe() {
        super.subscribe()
    }

    override fun unSubscribe() {
        // Stops the repeating query, so no pending queryInfo keeps fetching while unsubscribed.
        MainHandler.getInstance().removeCallbacks(queryInfo)
        super.unSubscribe()
    }

    override fun onDestroy() {
        // Also removed on destroy, because the request callbacks call requireView, which would
        // fail once the view is gone.
        MainHandler.getInstance().removeCallbacks(queryInfo)
        super.onDestroy()
    }

    override fun getRealItem(position: Int): StockData? {
        // Maps the position through the right adapter and returns that element's stockData, or
        // null when there is no element.
        return (getMAdapter() as PageAmountListAdapter).getRealItem(position)?.stockData
    }

}

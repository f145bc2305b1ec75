/*
 * Shows a polled ranking of market plates as a two-pane table: a fixed left name column beside a
 * horizontally scrollable right column of figures, under a header row that scrolls sideways with
 * it. initView reads the arguments into params and a MarketRankResData before the base class sets
 * up, and initData then wires the lists, scroll syncing and an observer. onRefreshLoad asks
 * MarketViewModel for the category list and starts queryInfo, which fetches the rank list through
 * MainViewModel every 10 seconds. Each result is sorted by the current stat before it reaches the
 * adapters, and header selection re-sorts the rows in place. Polling stops in unSubscribe and
 * onDestroy.
 */
package com.garvetix.tougu.ui.market.rank

import android.annotation.SuppressLint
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
import com.garvetix.appmodule.netty.data.elem.CategoryItemRankElem
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.BaseHorScrollAdapter
import com.garvetix.tougu.adapter.PageAmountListLeftAdapter
import com.garvetix.tougu.adapter.PageAmountListLeftListener
import com.garvetix.tougu.adapter.PagePlateMainAdapter
import com.garvetix.tougu.adapter.PlateInfoTopListener
import com.garvetix.tougu.data.MarketRankResData
import com.garvetix.tougu.data.PlateInfoTopData
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.market.MarketViewModel
import com.garvetix.tougu.weiget.PlateMainInfoTopLayout
import java.util.ArrayList
import java.util.Collections

/**
 * Passes itself as the listener to the header layout, the horizontal scroll adapter and the left
 * list adapter, so their callbacks come back to the methods below.
 */
class PagePlateMainFragment : ModuleListFragment<CategoryItemRankElem>(), PlateInfoTopListener, BaseHorScrollAdapter.OnContentScrollListener,
    PageAmountListLeftListener {

    private var viewModel: MarketViewModel? = null
    /**
     * Sent as-is to getPlateRankList; it only gets a "type" entry when mPageType is 3, otherwise
     * it stays empty.
     */
    var params = mutableMapOf<String, Any>()
    private var mType = 0
    private var mPageType = 0
    private var mainViewModel: MainViewModel? = null
    private var leftAdapter: PageAmountListLeftAdapter? = null
    /**
     * Created in initParam; its posiKey and reverse follow the current header sort so the view
     * model can sort the same way.
     */
    private var marketRankResData: MarketRankResData? = null

    private val layoutId = R.layout.fragment_plate_main_info
    private val contentId = R.layout.fragment_plate_main_info_list
    override fun getLayoutId(): Int = layoutId
    override fun getContentId(): Int = contentId
    override fun initAdapter(): BaseRvAdapter<CategoryItemRankElem> {
        // Falls back to type -1 when marketRankResData is still null.
        val adapter = PagePlateMainAdapter(context, marketRankResData?.mType ?: -1)
        // The adapter is attached to the right-hand list here as well as returned, so the figures
        // column is driven by mAdapter.
        requireView().findViewById<RecyclerView?>(R.id.baselist_lv_right)?.adapter = adapter
        return adapter
    }

    override fun initView() {
        setResumeoad(true)
        // initParam runs before super.initView so marketRankResData and listKey already exist when
        // the base class initialises.
        initParam()
        viewModel = AppUntil.obtainViewModel(requireActivity(), MarketViewModel::class.java)
        mainViewModel = AppUntil.obtainViewModel(requireActivity(), MainViewModel::class.java)
        super.initView()
    }

    private fun initParam() {
        mType = arguments?.getInt("position", 0) ?: 0
        mPageType = arguments?.getInt("mPageType", 0) ?: 0
        ZfLog.d(getTAG(), "position=$mType,mPageType=$mPageType")
        // Example: mPageType 3 with position 1 gives type "concept"; a position outside 0..2 falls
        // back to "industry".
        if (mPageType == 3) {
            params["type"] = when (mType) {
                0 -> "industry"
                1 -> "concept"
                2 -> "region"
                else -> "industry"
            }
        }
        marketRankResData = MarketRankResData(mPageType, mType)
        marketRankResData?.initPlateType()
        marketRankResData?.setMaxCounts(-1)
        // The default sort key sortKeys[0] with reverse 1 matches the initial stat of 1, which is
        // column 0 descending.
        marketRankResData?.posiKey = sortKeys[0]
        marketRankResData?.reverse = 1
        // The !! cannot fail because the object was assigned just above; initHttp uses this key to
        // look up its LiveData.
        listKey = marketRankResData!!.getTaskId("marketPlate_cate")
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initPageView()
        initListener()
        initHttp()
    }

    private fun initPageView() {
        // Refresh and load-more gestures are off; new data comes only from the timed poll.
        refreshLoad?.setEnableRefresh(false)
        refreshLoad?.setEnableLoadMore(false)
        requireView().findViewById<PlateMainInfoTopLayout>(R.id.plate_main_info_top).setTabStr("名称/代码")
        // Passes this fragment as the header's listener, so tapping a column reaches onSelect.
        requireView().findViewById<PlateMainInfoTopLayout>(R.id.plate_main_info_top).setType(marketRankResData?.mPageType ?: 0, this)
        val divider = Divider.builder().color(Color.parseColor("#f5f5f5"))
            .height(resources.getDimension(R.dimen.dimen_1px).toInt())
            .build()
        requireView().findViewById<RecyclerView?>(R.id.baselist_lv_right)?.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView?>(R.id.baselist_lv_right)?.addItemDecoration(divider)
        leftAdapter = PageAmountListLeftAdapter(requireContext(), this, 2)
        val dividerLeft = Divider.builder().color(Color.parseColor("#f5f5f5"))
            .height(resources.getDimension(R.dimen.dimen_1px).toInt())
            .build()
        requireView().findViewById<RecyclerView>(R.id.baselist_lv_left).adapter = leftAdapter
        requireView().findViewById<RecyclerView>(R.id.baselist_lv_left).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView?>(R.id.baselist_lv_left)?.addItemDecoration(dividerLeft)
        refreshLoad?.setPagerCount(marketRankResData?.maxCount ?: 20)
    }

    // Keeps the left (name) list and the right (data) list scrolling together
    private fun initListener(){
        // While the left list moves, the right list's listener is removed and the right list is
        // moved by the same dy, so the right list's own onScrolled cannot echo the scroll back. On
        // idle the right listener is attached again and the visible range is updated from the
        // first visible row, which is -1 when the list is empty.
        leftScroll = @SuppressLint("ClickableViewAccessibility")
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    requireView().findViewById<RecyclerView>(R.id.baselist_lv_right).setOnScrollListener(rightScroll)
                    if (recyclerView.layoutManager is LinearLayoutManager){
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                        marketRankResData?.upDataStartEndIndex(findFirstVisibleItemPosition)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                requireView().findViewById<RecyclerView>(R.id.baselist_lv_right).setOnScrollListener(null)
                requireView().findViewById<RecyclerView>(R.id.baselist_lv_right).scrollBy(0, dy)
            }
        }

        // Mirror of leftScroll: the right list drives the left one and re-arms leftScroll when it
        // settles.
        rightScroll = @SuppressLint("ClickableViewAccessibility")
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    requireView().findViewById<RecyclerView>(R.id.baselist_lv_left).setOnScrollListener(leftScroll)
                    if (recyclerView.layoutManager is LinearLayoutManager){
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                        val findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                        marketRankResData?.upDataStartEndIndex(findFirstVisibleItemPosition)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                requireView().findViewById<RecyclerView>(R.id.baselist_lv_left).setOnScrollListener(null)
                requireView().findViewById<RecyclerView>(R.id.baselist_lv_left).scrollBy(0, dy)
            }

        }

        // A sideways scroll of the data area moves the header row to the same scrollX, keeping
        // columns aligned with their titles.
        requireView().findViewById<CustomHorizontalScrollView?>(R.id.baselist_horscroll)?.setOnScrollChangeListener(object :
            CustomHorizontalScrollView.OnCustomScrollChangeListener {
            override fun onCustomScrollChange(view: CustomHorizontalScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                requireView().findViewById<PlateMainInfoTopLayout?>(R.id.plate_main_info_top)?.setScrollTo(scrollX)
            }
        })

        // Both listeners start attached; each one detaches the other only while its own list is
        // scrolling.
        requireView().findViewById<RecyclerView>(R.id.baselist_lv_left).setOnScrollListener(leftScroll)
        requireView().findViewById<RecyclerView>(R.id.baselist_lv_right).setOnScrollListener(rightScroll)
    }

    private fun initHttp(){
        viewModel?.get<Any?>(listKey)?.observe(this, Observer {

        })
    }

    private fun httpGetPlateRankList() {
        // A null list is ignored and the current rows stay; otherwise each raw entry is wrapped
        // and sorted by the current stat before display.
        mainViewModel?.request(doRequest = { it.getPlateRankList(params) }, data = { list ->
            if (list != null) {
                val datas: MutableList<CategoryItemRankElem> = ArrayList()
                for (vo in list) {
                    datas.add(CategoryItemRankElem(vo))
                }
                sortListAndNotify(datas, stat)
                // rightScroll is attached to the right list again 200 ms later, in case a scroll
                // on the left list left it detached during the refresh.
                requireView().findViewById<RecyclerView>(R.id.baselist_lv_left).postDelayed(InitHttpRightRestore(this), 200)
            }
        })
    }

    // Polls the plate rank list every delayTime ms
    private val queryInfo: Runnable = object : Runnable {
        override fun run() {
            // Removing pending copies first means a direct run() call, as in onRefreshLoad, never
            // leaves two 10 s loops queued. With no network the fetch is skipped, but the next run
            // is still scheduled.
            MainHandler.getInstance().removeCallbacks(this)
            if (NetworkUtils.isNet()) {
                httpGetPlateRankList()
            }
            MainHandler.getInstance().postDelayed(this, delayTime.toLong())
        }
    }

    /**
     * Looks up the view through fragment.view?, so nothing happens if the fragment's view is gone
     * when the delayed post runs.
     */
    private class InitHttpRightRestore internal constructor(private val fragment: PagePlateMainFragment) : Runnable {
        override fun run() {
            fragment.view?.findViewById<RecyclerView?>(R.id.baselist_lv_right)?.setOnScrollListener(fragment.rightScroll)
        }
    }

    private fun getDataList() {
        if (marketRankResData == null) return
        viewModel?.getPlateCateList(marketRankResData!!)
    }

    // state / 2 selects the column, state % 2 == 1 sorts descending
    internal fun sortListAndNotify(datas: List<CategoryItemRankElem>, state: Int) {
        // Example: state 7 gives type 3 with asc 1, so rows are ordered by downNum with the
        // comparison reversed (largest first). Type 1 has no branch, so those rows keep their
        // incoming order.
        val asc = state % 2
        val type = state / 2
        when (type) {
            0 -> Collections.sort(datas) { o1: CategoryItemRankElem, o2: CategoryItemRankElem ->
                if (asc != 1) o1.upChange.compareTo(o2.upChange) else o2.upChange.compareTo(o1.upChange)
            }
            2 -> Collections.sort(datas) { o1: CategoryItemRankElem, o2: CategoryItemRankElem ->
                if (asc != 1) o1.upNum.compareTo(o2.upNum) else o2.upNum.compareTo(o1.upNum)
            }
            3 -> Collections.sort(datas) { o1: CategoryItemRankElem, o2: CategoryItemRankElem ->
                if (asc != 1) o1.downNum.compareTo(o2.downNum) else o2.downNum.compareTo(o1.downNum)
            }
            4 -> Collections.sort(datas) { o1: CategoryItemRankElem, o2: CategoryItemRankElem ->
                if (asc != 1) {
                    if (o1.volNum < o2.volNum) -1
                    else if (o1.volNum == o2.volNum) 0
                    else 1
                } else if (o2.volNum < o1.volNum) -1
                else if (o2.volNum == o1.volNum) 0 else 1
            }
            5 -> Collections.sort(datas) { o1: CategoryItemRankElem, o2: CategoryItemRankElem ->
                if (asc != 1) {
                    if (o1.valNum < o2.valNum) -1
                    else if (o1.valNum == o2.valNum) 0
                    else 1
                } else if (o2.valNum < o1.valNum) -1
                else if (o2.valNum == o1.valNum) 0 else 1
            }
        }
        // The right adapter gets the sorted rows; the left adapter is only told the new row count
        // and then redrawn.
        setAdapterList(1, datas)
        leftAdapter?.setAllCount(datas.size)
        leftAdapter?.notifyDataSetChanged()
    }

    /**
     * Current sort as column*2 + direction, shared by the poll results and header taps.
     */
    var stat = 1
    override fun onSelect(position: Int, item: PlateInfoTopData) {
        // Example: position 4 with item.stat 1 gives stat 9, which sorts by volNum in reverse and
        // sets posiKey to "upDownVol" with reverse 1.
        stat = if (item.stat == 1) {
            position * 2 + 1
        } else {
            position * 2
        }
        val datas: MutableList<CategoryItemRankElem> = ArrayList()
        // Sorts a copy of the right adapter's rows, then passes the same key and direction to the
        // view model for its category list.
        datas.addAll((mAdapter as PagePlateMainAdapter).list)
        sortListAndNotify(datas, stat)
        marketRankResData?.reverse = if (item.stat == 1) 1 else 0
        marketRankResData?.posiKey = sortKeys[position]
        viewModel?.sortCateList(marketRankResData!!.mPageType, marketRankResData!!.mType, marketRankResData!!.reverse, marketRankResData!!.posiKey, mAdapter?.list)
    }

    override fun isNeedRefload(): Boolean = true
    /**
     * Asks for the category list, then runs queryInfo at once, which fetches and schedules the
     * next poll.
     */
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        getDataList()
        queryInfo.run()
    }

    override fun onTopScroll(offPx: Int) {
        requireView().findViewById<CustomHorizontalScrollView?>(R.id.baselist_horscroll)?.scrollTo(offPx, 0)
    }

    override fun onScroll(offPx: Int) {
        requireView().findViewById<PlateMainInfoTopLayout?>(R.id.plate_main_info_top)?.setScrollTo(offPx)
    }

    override fun subscribe() {
        super.subscribe()
    }

    override fun unSubscribe() {
        // Stops the poll when unsubscribed; onDestroy removes it again in case unSubscribe never
        // ran.
        MainHandler.getInstance().removeCallbacks(queryInfo)
        super.unSubscribe()
    }

    override fun onDestroy() {
        MainHandler.getInstance().removeCallbacks(queryInfo)
        super.onDestroy()
    }

    /**
     * Indexed by header position: onSelect uses the same position to pick the key. In
     * sortListAndNotify, stat / 2 maps positions 0, 2, 3, 4 and 5 to upChange, upNum, downNum,
     * volNum and valNum.
     */
    private var sortKeys = arrayListOf<String>(
        "upDownVal",
        "stockName",
        "upCount",
        "downCount",
        "upDownVol",
        "upDownAmount"
    )

    /**
     * Set in initListener and swapped on and off while the two lists scroll each other.
     */
    internal var leftScroll: RecyclerView.OnScrollListener? = null
    internal var rightScroll: RecyclerView.OnScrollListener? = null

    override fun getRealItem(position: Int): StockData? {
        // Tags the item with the page's mType, or -1 if marketRankResData is null, before
        // returning it; a null item is returned unchanged.
        return (mAdapter as PagePlateMainAdapter).getRealItem(position)?.also {
            it.setStockType(marketRankResData?.mType ?: -1)
        }
    }

    private var listKey: String = ""

    /**
     * Poll interval in milliseconds, 10 000 ms.
     */
    private val delayTime = 10 * 1000

    override fun isCanShowStutus(): Boolean = false
}

/*
 * Shows ranked plate categories as a fixed left column and a horizontally scrollable right list,
 * under a header row that picks the sort column and follows the horizontal scroll. onRefreshLoad
 * fetches through MarketViewModel using marketRankResData and schedules queryInfo, which then
 * re-fetches every delayTime. Results come back through the LiveData stored under listKey and fill
 * both adapters. Vertical scrolling of either list is mirrored to the other, and when a scroll
 * settles the first visible index is stored and a query runs at once. A reconnect also triggers a
 * query, and polling stops in unSubscribe and onDestroy.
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
import com.garvetix.appmodule.netty.data.elem.CategoryItemRankElem
import com.garvetix.appmodule.netty.listener.NettyConnectListener
import com.garvetix.appmodule.netty.manager.NettyManager
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.BaseHorScrollAdapter
import com.garvetix.tougu.adapter.PageAmountListLeftAdapter
import com.garvetix.tougu.adapter.PageAmountListLeftListener
import com.garvetix.tougu.adapter.PagePlateMainAdapter
import com.garvetix.tougu.adapter.PlateInfoTopListener
import com.garvetix.tougu.data.MarketRankResData
import com.garvetix.tougu.data.PlateInfoTopData
import com.garvetix.tougu.weiget.PlateMainInfoTopLayout
import kotlinx.android.synthetic.main.fragment_plate_main_info.*
import kotlinx.android.synthetic.main.fragment_plate_main_info_list.*

/**
 * 板块分类列表
 */
class PagePlateMainFragment : ModuleListFragment<CategoryItemRankElem>(), PlateInfoTopListener,
    BaseHorScrollAdapter.OnContentScrollListener, NettyConnectListener,
    PageAmountListLeftListener {
    private var marketRankResData: MarketRankResData? = null
    var leftAdapter: PageAmountListLeftAdapter? = null
    var rightScroll: RecyclerView.OnScrollListener? = null
    private var viewModel: MarketViewModel? = null
    // Polling interval in milliseconds (10 s), used by queryInfo and onRefreshLoad.
    private var delayTime = (10 * 1000).toLong()
    // Last known connection state; onConnectedStat compares against it so that it only reacts to a
    // change into connected.
    private var isConnect = false
    private var leftScroll: RecyclerView.OnScrollListener? = null
    // Key of the view-model LiveData observed in upDataUi; initParam derives it from
    // marketRankResData.
    private var listKey = ""
    // Indexed by header column position in onSelect, so the order must match the header tabs;
    // index 0 is the default sort set in initParam.
    private val sortKeys = arrayListOf("upDownVal", "stockName", "upCount", "downCount", "upDownVol", "upDownAmount")
    override fun getLayoutId() = R.layout.fragment_plate_main_info

    override fun getContentId() = R.layout.fragment_plate_main_info_list

    override fun initView() {
        setResumeoad(true)
        // Request parameters and the view model are prepared before the base class initialises the
        // view.
        initParam()
        viewModel = AppUntil.obtainViewModel(activity!!, MarketViewModel::class.java)
        super.initView()
    }

    // Builds the request from the "position" and "mPageType" arguments, both defaulting to 0, with
    // sortKeys[0] as the sort key and reverse set to 1.
    private fun initParam() {
        val position = arguments?.getInt("position",0) ?: 0
        val  pType = arguments?.getInt("mPageType",0) ?: 0
        marketRankResData = MarketRankResData(pType,position)
        marketRankResData?.initPlateType()
        marketRankResData?.maxCounts = -1
        marketRankResData?.posiKey = sortKeys[0]
        marketRankResData?.reverse = 1
        listKey = marketRankResData!!.getTaskId("marketPlate_cate")
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initPageView()
        initListener()
        // The current state is read before registering, so the first callback is compared against
        // a real value.
        isConnect = NettyManager.instance().isConnect
        NettyManager.instance().addConnectCall(this)
        upDataUi()
    }

    private fun initPageView() {
        // Pull-to-refresh and load-more are off; fresh data comes only from polling and
        // scroll-triggered queries.
        refreshLoad?.isEnableRefresh = false
        refreshLoad?.isEnableLoadMore = false
        plate_main_info_top.setTabStr("名称/代码")
        plate_main_info_top.setType(marketRankResData?.mPageType ?: 0, this)
        val itemDivStock = Divider.builder().color(Color.parseColor("#f5f5f5")).height(resources.getDimension(R.dimen.dimen_1px).toInt()).build()
        baselist_lv_right?.layoutManager = LinearLayoutManager(context)
        baselist_lv_right?.addItemDecoration(itemDivStock)
        leftAdapter = PageAmountListLeftAdapter(context!!, this, 2)
        // 设置左侧栏目的 分割线
        val itemDivLeft = Divider.builder().color(Color.parseColor("#f5f5f5")).height(resources.getDimension(R.dimen.dimen_1px).toInt()).build()
        baselist_lv_left.adapter = leftAdapter
        baselist_lv_left.layoutManager = LinearLayoutManager(context)
        baselist_lv_left?.addItemDecoration(itemDivLeft)
        // Falls back to 20 when maxCount is null.
        refreshLoad?.pagerCount = marketRankResData?.maxCount ?: 20
    }

    private fun initListener() {
        // While one list scrolls, the other list's listener is detached, so the forwarded scrollBy
        // does not echo back. The listener is reattached when scrolling goes idle.
        leftScroll = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    baselist_lv_right.setOnScrollListener(rightScroll)
                    var lastItemPosition = -1
                    if (recyclerView?.layoutManager is LinearLayoutManager) {
                        val linearLayoutManager = recyclerView?.layoutManager as LinearLayoutManager
                        // The first visible row becomes the new start index. The pending query is
                        // removed before running one now, and that query reposts itself, so only
                        // one timer chain remains.
                        lastItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                        marketRankResData?.upDataStartEndIndex(lastItemPosition)
                        MainHandler.getInstance().removeCallbacks(queryInfo)
                        queryInfo.run()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Detaching first stops the right list's onScrolled from scrolling the left list
                // back.
                baselist_lv_right.setOnScrollListener(null)
                baselist_lv_right.scrollBy(0, dy)
            }
        }
        // Mirror of leftScroll, with the two lists swapped.
        rightScroll = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    baselist_lv_left.setOnScrollListener(leftScroll)
                    var lastItemPosition = -1
                    if (recyclerView?.layoutManager is LinearLayoutManager) {
                        val linearLayoutManager = recyclerView?.layoutManager as LinearLayoutManager
                        lastItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
                        marketRankResData?.upDataStartEndIndex(lastItemPosition)
                        MainHandler.getInstance().removeCallbacks(queryInfo)
                        queryInfo.run()
                    }
                }
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                baselist_lv_left.setOnScrollListener(null)
                baselist_lv_left.scrollBy(0, dy)
            }
        }
        baselist_horscroll?.setOnScrollChangeListener(object : CustomHorizontalScrollView.OnCustomScrollChangeListener{
            override fun onCustomScrollChange(
                view: CustomHorizontalScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Keeps the header columns aligned with the body's horizontal offset.
                plate_main_info_top?.setScrollTo(scrollX)
            }
        })
        baselist_lv_left.setOnScrollListener(leftScroll)
        baselist_lv_right.setOnScrollListener(rightScroll)
    }

    private fun upDataUi() {
        with(viewModel) {
            // Each new list replaces the right adapter's data and sets the left adapter's row
            // count, so the two columns stay the same length.
            this?.get(listKey)?.observe(this@PagePlateMainFragment, object : Observer<List<CategoryItemRankElem>> {
                override fun onChanged(list: List<CategoryItemRankElem>) {
                    setList(list.size, list)
                    leftAdapter?.setAllCount(list.size)
                    leftAdapter?.notifyDataSetChanged()
                    // Restores the right list's listener 200 ms later, because a left-list scroll
                    // may have detached it.
                    baselist_lv_left.postDelayed(
                        object : Runnable {
                            override fun run() {
                                baselist_lv_right?.setOnScrollListener(rightScroll)
                            }
                        },
                        200
                    )
                }
            })
        }

    }

    // A header stat of 1 gives reverse 1 and anything else gives 0. The position must fall within
    // sortKeys (0 to 5). For example, position 4 sorts by "upDownVol". The adapter's current list
    // is passed to sortCateList.
    override fun onSelect(position: Int, item: PlateInfoTopData) {
        marketRankResData?.reverse = if (item.stat == 1) 1 else 0
        // 获取对应的key
        marketRankResData?.posiKey = sortKeys[position]
        with(viewModel) {
            this?.sortCateList(
                marketRankResData!!.mPageType,
                marketRankResData!!.mType,
                marketRankResData!!.reverse,
                marketRankResData!!.posiKey,
                mAdapter?.list
            )
        }
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    private fun getDataList() {
        // Sends no request while marketRankResData is null.
        val data = marketRankResData ?: return
        with(viewModel) {
            this?.getPlateCateList(data)
        }
    }

    override fun isNeedRefload() = true

    // The page arguments are ignored; it fetches now and schedules the next poll after delayTime.
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        getDataList()
        MainHandler.getInstance().postDelayed(queryInfo, delayTime)
    }

    override fun onTopScroll(offPx: Int) {
        // The header reports its horizontal offset here, and the body scroll view is moved to
        // match.
        baselist_horscroll?.scrollTo(offPx,0)
    }

    override fun initAdapter(): BaseRvAdapter<CategoryItemRankElem> {
        // The same adapter is attached to the right list and returned as mAdapter; the type is -1
        // when there is no request data.
        val l = PagePlateMainAdapter(context, marketRankResData?.mType ?: -1)
        baselist_lv_right?.adapter = l
        return l
    }

    override fun onScroll(offPx: Int) {
        plate_main_info_top?.setScrollTo(offPx)
    }


    override fun subscribe() {
        super.subscribe()
    }

    override fun unSubscribe() {
        // Polling stops before the base class unsubscribes.
        MainHandler.getInstance().removeCallbacks(queryInfo)
        super.unSubscribe()
    }

    // Fetches and then reposts itself every delayTime. Callers remove any pending copy before
    // calling run() directly, so the loop is not doubled.
    private val queryInfo = object : Runnable {
        override fun run() {
            getDataList()
            MainHandler.getInstance().postDelayed(this, delayTime)
        }
    }

    override fun onConnectedStat(isConnect: Boolean, status: Int) {
        // Acts only on a change from disconnected to connected while the fragment is visible. In
        // that case it polls at once and restarts the timer. The new state is recorded on every
        // call.
        if (isConnect && this.isConnect != isConnect) {
            if (isSupportVisible) {
                MainHandler.getInstance().removeCallbacks(queryInfo)
                queryInfo.run()
            }
        }
        this.isConnect = isConnect
    }

    override fun onDestroy() {
        // Cancels the timer and unregisters the connection listener, so neither outlives the
        // fragment.
        MainHandler.getInstance().removeCallbacks(queryInfo)
        NettyManager.instance().removeConnectCall(this)
        super.onDestroy()
    }

    override fun getRealItem(position: Int): StockData? {
        // Casts mAdapter to PagePlateMainAdapter and stamps the item's stockType with the plate
        // type (-1 if there is no request data) before returning it.
        val mAdapter = this.mAdapter as PagePlateMainAdapter
        var data = mAdapter.getRealItem(position)
        data?.stockType = marketRankResData?.mType ?: -1
        return data
    }
}

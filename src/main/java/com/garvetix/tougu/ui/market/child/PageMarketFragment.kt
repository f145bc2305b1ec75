/*
 * Drives a market overview screen: a horizontally paged row of top stocks, a rise/fall
 * distribution bar, capital-flow figures for two market groups and a tabbed pager of market lists.
 * initData builds the views, then wires two feeds: LiveData observers on activity-owned view
 * models in initHttp, and socket callbacks on a fragment-owned StockViewModel in initWebSocket.
 * Distribution pushes reach onUpDownCount; quote pushes update single rows of the top adapter and
 * can trigger upDataItem, which reloads the money figures over HTTP. selectType and the cached
 * marketMoneyPicture are shared by the tab clicks, changeSelect and the picture callback, so the
 * chosen tab survives later reloads.
 */
package com.garvetix.tougu.ui.market.child

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.base.StockViewModel
import com.garvetix.appmodule.chart.bean.HKMoney
import com.garvetix.appmodule.chart.bean.MarketMoney
import com.garvetix.appmodule.chart.bean.MarketMoneyPicture
import com.garvetix.appmodule.chart.util.NumberUtil
import com.garvetix.appmodule.chart.util.UiUtil
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.netty.data.MarketTopData
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.appmodule.netty.data.elem.SubRespInsertElem
import com.garvetix.appmodule.netty.data.elem.UpDownElem
import com.garvetix.appmodule.netty.listener.NettyConnectListener
import com.garvetix.appmodule.netty.manager.NettyManager
import com.garvetix.appmodule.netty.stock.conn.StockMsgType
import com.garvetix.appmodule.netty.stock.req.SubscribeReq
import com.garvetix.appmodule.netty.stock.res.DistributeRes
import com.garvetix.appmodule.snaphelper.GridPagerSnapHelper
import com.garvetix.tougu.Apps
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.HomeBottomAdapter
import com.garvetix.tougu.adapter.MarketBarAdapter
import com.garvetix.tougu.adapter.MarketTopAdapter
import com.garvetix.tougu.adapter.PageMarketNavAdapter
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.market.MarketItemAdapter
import com.garvetix.tougu.ui.market.MarketViewModel
import com.garvetix.tougu.ui.market.stock.StockLineViewModel
import com.garvetix.tougu.ui.market.stock.view.MyStockMoneyView
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.ShadowHelper
import com.garvetix.tougu.utils.StockDivider
import com.garvetix.tougu.weiget.ChildViewPager
import com.garvetix.tougu.weiget.RiseAndFallView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * Also a NettyConnectListener: it is registered with NettyManager in initData and unregistered in
 * onDestroy, and its only job here is to mirror the connection flag into isConnect.
 */
class PageMarketFragment : ModuleFragment(), NettyConnectListener {

    override fun getContentId(): Int = R.layout.fragment_stock_market_one
    /**
     * The three nullable view models below are assigned in initView before super.initView runs.
     * stockViewModel is assigned later, in initWebSocket.
     */
    private var viewModel: MarketViewModel? = null
    private var viewMainModel: MainViewModel? = null
    private var stockViewModel: StockViewModel? = null
    private var stockLineViewModel: StockLineViewModel? = null
    /**
     * Loaded from a string-array resource in initData. It must be set before initPageView and
     * initPage, which both read it; as a lateinit it throws if read earlier.
     */
    lateinit var tabTitles: Array<String>

    private lateinit var stockAdapter: MarketTopAdapter
    private var barAdapter: MarketBarAdapter? = null
    private var homeBottomAdapter: HomeBottomAdapter? = null
    /**
     * 1 means the market tab and 2 means the HK tab, set by the ll_market and ll_hs clicks. It is
     * passed to MyStockMoneyView.setData so the chart matches the selected tab.
     */
    private var selectType: Int = 1;

    override fun initView() {
        setResumeoad(true)
        // These three view models are requested with the activity as owner, whereas stockViewModel
        // is requested with the fragment itself in initWebSocket.
        viewModel = AppUntil.obtainViewModel(requireActivity(), MarketViewModel::class.java)
        viewMainModel = AppUntil.obtainViewModel(requireActivity(), MainViewModel::class.java)
        stockLineViewModel = AppUntil.obtainViewModel(requireActivity(), StockLineViewModel::class.java)
        super.initView()
    }

    private var isConnect = false
    private var isShortCut = false;
    /**
     * Order matters: tabTitles is loaded before the pager and indicator are built, and the
     * observers in initHttp are attached before initWebSocket starts socket traffic.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // isShortCut is false as declared, so these two views start hidden. The function request
        // below is sent only when it is true.
        requireView().findViewById<LinearLayout>(R.id.ll_target).visibility = if (isShortCut) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.circleIndicator_line).visibility = if (isShortCut) View.VISIBLE else View.GONE

        tabTitles = resources.getStringArray(R.array.page_market_tabs)
        initPageView()
        initPage()
        // Takes the current connection state once; later changes arrive through onConnectedStat
        // because the fragment registers itself on the next line.
        isConnect = NettyManager.instance().isConnect
        NettyManager.instance().addConnectCall(this)


        requireView().findViewById<RecyclerView>(R.id.rv_ai).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)

        // Tapping an entry hands that HomeBannerData to AppHelper.toTwings. The trailing 0 and ""
        // are passed through to the adapter unchanged.
        homeBottomAdapter = HomeBottomAdapter(requireContext(), object : HomeBottomAdapter.OnItemClickListener {
            override fun functionClick(data: HomeBannerData) {
                AppHelper.toTwings(this@PageMarketFragment.requireContext(), data)
            }

        }, 0, "")
        requireView().findViewById<RecyclerView>(R.id.rv_ai).setAdapter(homeBottomAdapter)


        // Request parameters for getFunction; the result comes back through the "getFunction"
        // observer in initHttp.
        val map = mutableMapOf<String, Any?>()
        map["type"] = 40
        if (isShortCut) viewMainModel?.getFunction(map)

        initHttp()
        initWebSocket()
    }

    private fun initHttp() {
        // Each result gets one extra HomeBannerData with fixed placeholder values appended at the
        // end before the list replaces the adapter's contents. If data is null, nothing is
        // appended and setList receives null.
        viewMainModel?.get<Result<MutableList<HomeBannerData>>>("getFunction")?.observe(this, Observer<Result<MutableList<HomeBannerData>>> {
            val more = HomeBannerData(1, "更多", "", "", 1, 1, 1, 1, 1, 1, 1, "", 1, "", 1, 1, 1, 1, 1,
                    ArrayList(), 1, 1, 1, 1, 1, 1, 1)
            val list = it.data
            list?.add(more)
            homeBottomAdapter?.setList(list)
            homeBottomAdapter?.notifyDataSetChanged();
        })
        // Because the value is a UpDownElem, this call resolves to the empty onUpDownCount
        // overload at the end of the class, not the DistributeRes version. Only socket
        // distribution pushes change the bar and counts.
        viewModel?.get<UpDownElem>("upDownCount")?.observe(this, Observer<UpDownElem> {
            onUpDownCount(it)
        })
        viewModel?.get<PublicityElem>("dealTopPush")?.observe(this, Observer<PublicityElem> {
        })

        stockLineViewModel?.get<HKMoney>("StockHKMoneyData")?.observe(this, Observer<HKMoney> {
        })
        stockLineViewModel?.get<MarketMoney>("StockMarketMoneyData")?.observe(this, Observer<MarketMoney> {
        })
        viewModel?.get<SubRespInsertElem>("dealTopHis")?.observe(this, Observer<SubRespInsertElem> {
        })

        val app = requireActivity().application as Apps

    }

    /**
     * Builds the top-stock pager, the distribution bar list, the tab indicator, the bottom shadow
     * and the two tab click handlers. It is called after tabTitles is loaded.
     */
    private fun initPageView() {
        stockAdapter = MarketTopAdapter(context)
        requireView().findViewById<ChildViewPager>(R.id.stock_market_rv).setHasFixedSize(true)
        requireView().findViewById<ChildViewPager>(R.id.stock_market_rv).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<ChildViewPager>(R.id.stock_market_rv).adapter = stockAdapter
        requireView().findViewById<ChildViewPager>(R.id.stock_market_rv).addItemDecoration(StockDivider(context))
        // The existing fling listener is cleared just before the snap helper is attached, so that
        // the helper's own fling handling is the one installed.
        requireView().findViewById<ChildViewPager>(R.id.stock_market_rv).onFlingListener = null
        val gridPagerSnap = GridPagerSnapHelper()
        // One row of three columns, so each snap page holds three adapter items. This matches the
        // divide-by-three in the scroll listener below.
        gridPagerSnap.setRow(1).setColumn(3)
        gridPagerSnap.attachToRecyclerView(requireView().findViewById<ChildViewPager>(R.id.stock_market_rv))
        requireView().findViewById<ChildViewPager>(R.id.stock_market_rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Runs only once scrolling settles. It maps the first visible item to a page:
                // positions 0 to 2 give page 0 and position 4 gives 4 / 3 = 1, so the second
                // indicator dot lights.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val i = layoutManager.findFirstVisibleItemPosition()
                    onPageSelected(i / 3)
                }
            }
        })

        barAdapter = MarketBarAdapter(context)
        requireView().findViewById<RecyclerView>(R.id.bar_views).setAdapter(barAdapter)
        requireView().findViewById<RecyclerView>(R.id.bar_views).setLayoutManager(LinearLayoutManager(context,
                RecyclerView.HORIZONTAL, false))

        //初始化指示器
        val commonNavigator = CommonNavigator(context)
        // The navigator adapter receives the same ViewPager that ViewPagerHelper.bind links below,
        // so tab taps and page swipes stay in step with the indicator.
        commonNavigator.setAdapter(PageMarketNavAdapter(tabTitles,
                requireView().findViewById<ViewPager>(R.id.uvMarketPanel)))
        requireView().findViewById<MagicIndicator>(R.id.miCenterTab).setNavigator(commonNavigator)
        ViewPagerHelper.bind(requireView().findViewById(R.id.miCenterTab), requireView().findViewById(R.id.uvMarketPanel))

        //添加阴影
        ShadowHelper.getInstance().setShadowRadius(UiUtil.dipTopx(context, 10F))
                .setShadowColor("#08000000").setOffsetX(0f)
                .setShadowSide(ShadowHelper.ALL)
                .setOffsetY(UiUtil.dipTopx(context, 6F))
                .into(requireView().findViewById<LinearLayout>(R.id.rlBottomContent))
        // setRound is applied only on API 21 and above; on older devices the view keeps its
        // default corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<RiseAndFallView>(R.id.rfIndexCount).setRound(UiUtil.dipTopx(context, 4F))
        }

        // HK tab: selectType must be set before changeSelect, because changeSelect passes
        // selectType to the chart. Then the Shanghai, Shenzhen and ChiNext rows are hidden and the
        // two HK connect rows are shown.
        requireView().findViewById<LinearLayout>(R.id.ll_hs).setOnClickListener {
            selectType = 2
            changeSelect(2)
            requireView().findViewById<LinearLayout>(R.id.ll_sh).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_sz).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_cy).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_hg).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_sg).visibility = View.VISIBLE
        }
        // Market tab: the mirror of the HK handler, showing the three mainland rows and hiding the
        // HK ones.
        requireView().findViewById<LinearLayout>(R.id.ll_market).setOnClickListener {
            selectType = 1
            changeSelect(1)
            requireView().findViewById<LinearLayout>(R.id.ll_sh).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_sz).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_cy).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_hg).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_sg).visibility = View.GONE
        }
    }

    /**
     * Restyles the two tab headers. It first resets both to the unselected look (50% black title,
     * hidden underline, money text in the sign colour at half opacity), then restyles only the
     * chosen one with full colours. position 1 selects the market tab; any other value selects the
     * HK tab.
     */
    fun changeSelect(position: Int) {
        // Redraws the chart with the current selectType only after a picture has been loaded.
        // Before that, the call is skipped.
        if (marketMoneyPicture != null) {
            requireView().findViewById<MyStockMoneyView>(R.id.my_stock_view).setData(marketMoneyPicture!!, selectType)
        }
        requireView().findViewById<TextView>(R.id.tv_market).setTextColor(getResources().getColor(R.color.black_000000_50))
        if (marketMoney?.mainNet != null) {
            // Sign decides the colour: a negative net flow gets one colour and zero or positive
            // gets the other. The 8-digit strings are the same colours with an 0x80 alpha prefix,
            // roughly half opacity.
            if (marketMoney?.mainNet!!.toDouble() < 0) {
                requireView().findViewById<TextView>(R.id.tv_market_money).setTextColor(Color.parseColor("#8052C41A"))
            } else {
                requireView().findViewById<TextView>(R.id.tv_market_money).setTextColor(Color.parseColor("#80F5222D"))
            }
        }
        requireView().findViewById<View>(R.id.view_market).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.tv_hs).setTextColor(getResources().getColor(R.color.black_000000_50))
        if (hkMoney?.dayNetAmtIn != null) {
            if (hkMoney?.dayNetAmtIn!!.toDouble() < 0) {
                requireView().findViewById<TextView>(R.id.tv_hk_money).setTextColor(Color.parseColor("#8052C41A"))
            } else {
                requireView().findViewById<TextView>(R.id.tv_hk_money).setTextColor(Color.parseColor("#80F5222D"))
            }
        }
        requireView().findViewById<View>(R.id.view_hs).visibility = View.GONE

        if (position == 1) {
            requireView().findViewById<TextView>(R.id.tv_market).setTextColor(getResources().getColor(R.color.black_000000_80))
            if (marketMoney?.mainNet != null) {
                if (marketMoney?.mainNet!!.toDouble() < 0) {
                    requireView().findViewById<TextView>(R.id.tv_market_money).setTextColor(Color.parseColor("#52C41A"))
                } else {
                    requireView().findViewById<TextView>(R.id.tv_market_money).setTextColor(Color.parseColor("#F5222D"))
                }
            }
            requireView().findViewById<View>(R.id.view_market).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_hs).setTextColor(getResources().getColor(R.color.black_000000_80))
            if (hkMoney?.dayNetAmtIn != null) {
                if (hkMoney?.dayNetAmtIn!!.toDouble() < 0) {
                    requireView().findViewById<TextView>(R.id.tv_hk_money).setTextColor(Color.parseColor("#52C41A"))
                } else {
                    requireView().findViewById<TextView>(R.id.tv_hk_money).setTextColor(Color.parseColor("#F5222D"))
                }
            }
            requireView().findViewById<View>(R.id.view_hs).visibility = View.VISIBLE
        }
    }

    /**
     * Two-dot page indicator: page 0 lights the first dot, and any other page lights the second,
     * so pages 1, 2 and onward all look the same.
     */
    private fun onPageSelected(newPosition: Int) {
        if (newPosition == 0) {
            requireView().findViewById<View>(R.id.circleIndicator_vw1).setBackgroundResource(R.color.blue)
            requireView().findViewById<View>(R.id.circleIndicator_vw2).setBackgroundResource(R.color.color_CCCCCC)
        } else {
            requireView().findViewById<View>(R.id.circleIndicator_vw1).setBackgroundResource(R.color.color_CCCCCC)
            requireView().findViewById<View>(R.id.circleIndicator_vw2).setBackgroundResource(R.color.blue)
        }
    }

    private fun initPage() {
        val upDataViewPager = requireView().findViewById<ViewPager>(R.id.uvMarketPanel)
        // The offscreen limit equals the tab count, so every tab page stays alive once created
        // instead of being destroyed when swiped away.
        upDataViewPager.offscreenPageLimit = tabTitles.size
        val adapter = MarketItemAdapter(childFragmentManager, tabTitles, 2)
        upDataViewPager.adapter = adapter
    }

    /**
     * hkMoney and marketMoney are only read here, by changeSelect, which skips recolouring while
     * they are null. marketMoneyPicture is cached by the picture request and read by changeSelect
     * and by the empty-state checks.
     */
    private var hkMoney: HKMoney? = null
    private var marketMoney: MarketMoney? = null
    private var marketMoneyPicture: MarketMoneyPicture? = null

    /**
     * Expects a count list in which the last two entries are the up and down totals and index 5 is
     * the flat count. For an 11-entry list, up = count[9], down = count[10], flat = count[5], and
     * the bar gets entries 0 to 8. The !! throws if count is null. The socket path guards for at
     * least seven entries before calling.
     */
    private fun onUpDownCount(upDownData: DistributeRes) {
        val result = upDownData.count!!
        val up = result[result.size - 2].toInt()
        val down = result[result.size - 1].toInt()
        val plat = result[5].toInt()
        val sum = plat + up + down
        // The ring view receives the total and both parts, so it can draw up and down as shares of
        // sum.
        requireView().findViewById<RiseAndFallView>(R.id.rfIndexCount).setValue(sum.toFloat(), up.toFloat(), down.toFloat())

        // The format strings put the integer count in place of %d for the two labels set at the
        // end.
        val downCount = String.format("跌%d家", down)
        val upCount = String.format("涨%d家", up)

        barAdapter?.setList(result.subList(0, result.size - 2).toMutableList())
        barAdapter?.notifyDataSetChanged()
        // Shows the empty placeholder instead of the bar list when no buckets remain after the
        // last two entries are dropped.
        if (barAdapter?.getItemCount() ?: 0 > 0) {
            requireView().findViewById<TextView>(R.id.bar_views_empty).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.bar_views).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.bar_views_empty).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.bar_views).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.tvDownCount).text = downCount
        requireView().findViewById<TextView>(R.id.tvUpCount).text = upCount
    }

    /**
     * Reloads all money figures: the two stockLineViewModel loads plus the capital-flow picture
     * request. It is called from the quote callback in initWebSocket.
     */
    private fun upDataItem() {
        stockLineViewModel?.getMarketMoney()
        stockLineViewModel?.getHKMoney()
        httpGetMarketMoneyPicture()
    }

    /**
     * Adds the adapter's current codes to the market subscription before the StockViewModel and
     * base-class subscribe steps. unSubscribe removes the same list in the same order.
     */
    override fun subscribe() {
        viewModel?.insertMarketSub(stockAdapter.getList())
        stockViewModel?.subscribe()
        super.subscribe()

    }

    override fun unSubscribe() {
        viewModel?.removeMarketSub(stockAdapter.getList())
        stockViewModel?.unSubscribe()
        super.unSubscribe()
    }

    /**
     * A single request object, filled once in initWebSocket and then sent. It holds one entry per
     * adapter stock plus the up/down entry.
     */
    private var subscribeReq: SubscribeReq = SubscribeReq()

    private fun initWebSocket() {
        // Socket callbacks are registered before sendSubscribe, so the first pushes after
        // subscribing already have handlers.
        stockViewModel = AppUntil.obtainViewModel(this, StockViewModel::class.java)
        stockViewModel?.regConnectedChange { _, _, _ -> }
        stockViewModel?.regDistribute {
            // At least seven entries keeps index 5 and the last two positions valid for
            // onUpDownCount.
            if (it.count != null && it.count!!.size >= 7) {
                ZfLog.d(getTAG(), it.toString())
                onUpDownCount(it)
            }
        }
        // Finds the adapter row whose stockCode equals the pushed tsCode and replaces its price
        // and previous close with Int-truncated values, e.g. 12.8 becomes 12. It then refreshes
        // only that row and stops.
        stockViewModel?.regPublicity {
            val size = stockAdapter.getList().size
            for (i in 0 until size) {
                if (stockAdapter.getList().get(i).stockCode != it.tsCode) {
                } else {
                    val data = MarketTopData(it.price.toInt(), it.prevClosePx.toInt())
                    stockAdapter.setStockRealTime(i, data)
                    stockAdapter.notifyItemChanged(i)
                    break
                }
                // This is reached only when row 0 did not match, because a match breaks before
                // this check. So money data reloads on each quote push whose code differs from the
                // first row.
                if (i == 0) {
                    upDataItem();
                }
            }

        }

        // Subscribes each stock currently in the adapter for code info. The extra "000000.DS"
        // entry asks for the up/down distribution that feeds regDistribute.
        stockAdapter.getList().forEach {
            subscribeReq.add(it.stockCode, mutableListOf(StockMsgType.SUB_CODE_INFO))
        }
        subscribeReq.add("000000.DS", mutableListOf(StockMsgType.SUB_CODE_UP_DOWN))
        stockViewModel?.sendSubscribe(subscribeReq)
    }

    override fun isCanShowStutus(): Boolean {
        return false;
    }

    override fun isNeedRefload(): Boolean {
        return true;
    }

    /**
     * Called by NettyManager on connection changes; it only stores the flag.
     */
    override fun onConnectedStat(isConnect: Boolean, status: Int) {
        this.isConnect = isConnect
    }

    /**
     * Removes the listener added in initData so NettyManager holds no reference after the fragment
     * is destroyed.
     */
    override fun onDestroy() {
        NettyManager.instance().removeConnectCall(this)
        super.onDestroy()
    }

    /**
     * Requests the capital-flow picture with empty parameters, caches it, redraws the chart and
     * fills the per-exchange net-flow labels from the last element of each series.
     */
    private fun httpGetMarketMoneyPicture() {
        viewMainModel?.request({
            it.getMarketMoneyPicture(mutableMapOf<String, String>())
        }, { data: MarketMoneyPicture? ->
            data?.let {
                marketMoneyPicture = data
                requireView().findViewById<MyStockMoneyView>(R.id.my_stock_view).setData(it, selectType)
                // Shanghai + Shenzhen total; ChiNext is shown but not added
                var marketTotal = 0.0
                var hkTotal = 0.0
                // Each series counts only when it is non-null and non-empty. For example, a
                // Shanghai last mainNet of 1.5 and Shenzhen of -0.5 give marketTotal 1.0.
                if (data.sh != null && !data.sh.isEmpty()) {
                    var shM = data.sh[data.sh.size - 1].mainNet.toDouble()
                    marketTotal = marketTotal + shM
                    requireView().findViewById<TextView>(R.id.tv_sh).setText(NumberUtil.formatFuNums(shM, requireView().findViewById(R.id.tv_sh)))
                }
                if (data.sz != null && !data.sz.isEmpty()) {
                    var szM = data.sz[data.sz.size - 1].mainNet.toDouble()
                    marketTotal = marketTotal + szM
                    requireView().findViewById<TextView>(R.id.tv_sz).setText(NumberUtil.formatFuNums(szM, requireView().findViewById(R.id.tv_sz)))
                }
                if (data.cy != null && !data.cy.isEmpty()) {
                    var cyM = data.cy[data.cy.size - 1].mainNet.toDouble()
                    requireView().findViewById<TextView>(R.id.tv_cy).setText(NumberUtil.formatFuNums(cyM, requireView().findViewById(R.id.tv_cy)))
                }
                // A total of exactly 0.0, including the case where both series are missing, leaves
                // the previous total text on screen.
                if (marketTotal != 0.0) {
                    requireView().findViewById<TextView>(R.id.tv_market_money).setText(NumberUtil.formatFuNums(marketTotal, requireView().findViewById(R.id.tv_market_money)))
                }
                if (data.hkSH != null && !data.hkSH.isEmpty()) {
                    var hkShM = data.hkSH[data.hkSH.size - 1].mainNet.toDouble()
                    hkTotal = hkTotal + hkShM
                    requireView().findViewById<TextView>(R.id.tv_hg).setText(NumberUtil.formatFuNums(hkShM, requireView().findViewById(R.id.tv_hg)))
                }
                if (data.hkSZ != null && !data.hkSZ.isEmpty()) {
                    var hkSzM = data.hkSZ[data.hkSZ.size - 1].mainNet.toDouble()
                    hkTotal = hkTotal + hkSzM
                    requireView().findViewById<TextView>(R.id.tv_sg).setText(NumberUtil.formatFuNums(hkSzM, requireView().findViewById(R.id.tv_sg)))
                }
                if (hkTotal != 0.0) {
                    // The HK total uses formatFuUnSelectNums, while the individual rows and the
                    // market total use formatFuNums.
                    requireView().findViewById<TextView>(R.id.tv_hk_money).setText(NumberUtil.formatFuUnSelectNums(hkTotal, requireView().findViewById(R.id.tv_hk_money)))
                }
            }
            // After a success, the placeholder replaces the chart when no picture is cached or the
            // cached picture has no Shanghai series.
            if (marketMoneyPicture != null) {
                if (marketMoneyPicture!!.sh == null) {
                    requireView().findViewById<TextView>(R.id.bar_market_empty).visibility = View.VISIBLE
                    requireView().findViewById<MyStockMoneyView>(R.id.my_stock_view).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.bar_market_empty).visibility = View.GONE
                    requireView().findViewById<MyStockMoneyView>(R.id.my_stock_view).visibility = View.VISIBLE
                }
            } else {
                requireView().findViewById<TextView>(R.id.bar_market_empty).visibility = View.VISIBLE
                requireView().findViewById<MyStockMoneyView>(R.id.my_stock_view).visibility = View.GONE
            }
        }, {
            // On failure, the chart stays visible if an earlier picture is cached; the placeholder
            // is shown only when none has ever loaded.
            if (marketMoneyPicture == null) {
                requireView().findViewById<TextView>(R.id.bar_market_empty).visibility = View.VISIBLE
                requireView().findViewById<MyStockMoneyView>(R.id.my_stock_view).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.bar_market_empty).visibility = View.GONE
                requireView().findViewById<MyStockMoneyView>(R.id.my_stock_view).visibility = View.VISIBLE
            }
        })
    }

    @Deprecated("v2.7.5废弃，被新版行情接口替代")
    private fun httpGetMarketMoneyPictureOld() {
        var param = HashMap<String, String>()
        param["stock"] = "stockCode"
        viewMainModel?.request({
            it.getMarketMoneyPicture(param)
        }, { data: MarketMoneyPicture? ->
            data?.let {
                marketMoneyPicture = data
                requireView().findViewById<MyStockMoneyView>(R.id.my_stock_view).setData(it, selectType)
                if (data.sh != null) {
                    requireView().findViewById<TextView>(R.id.tv_sh).setText(NumberUtil.formatFuNums(data.sh[data.sh.size - 1].mainNet.toDouble(), requireView().findViewById(R.id.tv_sh)))
                }
                if (data.sz != null) {
                    requireView().findViewById<TextView>(R.id.tv_sz).setText(NumberUtil.formatFuNums(data.sz[data.sz.size - 1].mainNet.toDouble(), requireView().findViewById(R.id.tv_sz)))
                }
                if (data.cy != null) {
                    requireView().findViewById<TextView>(R.id.tv_cy).setText(NumberUtil.formatFuNums(data.cy[data.cy.size - 1].mainNet.toDouble(), requireView().findViewById(R.id.tv_cy)))
                }
            }
            if (marketMoneyPicture != null) {
                if (marketMoneyPicture!!.sh == null) {
                    requireView().findViewById<TextView>(R.id.bar_market_empty).visibility = View.VISIBLE
                    requireView().findViewById<MyStockMoneyView>(R.id.my_stock_view).visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.bar_market_empty).visibility = View.GONE
                    requireView().findViewById<MyStockMoneyView>(R.id.my_stock_view).visibility = View.VISIBLE
                }
            } else {
                requireView().findViewById<TextView>(R.id.bar_market_empty).visibility = View.VISIBLE
                requireView().findViewById<MyStockMoneyView>(R.id.my_stock_view).visibility = View.GONE
            }
        }, {
            if (marketMoneyPicture == null) {
                requireView().findViewById<TextView>(R.id.bar_market_empty).visibility = View.VISIBLE
                requireView().findViewById<MyStockMoneyView>(R.id.my_stock_view).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.bar_market_empty).visibility = View.GONE
                requireView().findViewById<MyStockMoneyView>(R.id.my_stock_view).visibility = View.VISIBLE
            }
        })
    }

    /**
     * Target of the "upDownCount" LiveData observer; its body is empty, so those updates leave the
     * view unchanged.
     */
    private fun onUpDownCount(upDownData: UpDownElem) {}
}

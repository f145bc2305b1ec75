/*
 * Drives a market screen that combines a paged row of index cards, a rise/fall count bar, a
 * money-flow panel with two modes and a tabbed pager of child pages. Data comes from three view
 * models obtained against the hosting activity. The fragment reads it through LiveData keys that
 * upDataUi observes, and those observers write into cached fields that changeSelect later reuses
 * to restyle the panel without a reload. The fragment registers itself with NettyManager in
 * initData and unregisters in onDestroy. A reconnect while the screen is visible re-subscribes the
 * stocks on the cards, and incoming pushes for those stocks update a card and refetch the
 * money-flow data.
 */
package com.garvetix.tougu.ui.market

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.chart.bean.HKMoney
import com.garvetix.appmodule.chart.bean.MarketMoney
import com.garvetix.appmodule.chart.bean.MarketMoneyPicture
import com.garvetix.appmodule.chart.util.NumberUtil
import com.garvetix.appmodule.chart.util.UiUtil
import com.garvetix.appmodule.netty.data.MarketTopData
import com.garvetix.appmodule.netty.data.elem.UpDownElem
import com.garvetix.appmodule.netty.listener.NettyConnectListener
import com.garvetix.appmodule.netty.manager.NettyManager
import com.garvetix.appmodule.snaphelper.GridPagerSnapHelper
import com.garvetix.tougu.Apps
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.HomeBottomAdapter
import com.garvetix.tougu.adapter.MarketBarAdapter
import com.garvetix.tougu.adapter.MarketItemAdapter
import com.garvetix.tougu.adapter.MarketTopAdapter
import com.garvetix.tougu.adapter.PageMarketNavAdapter
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.stock.MyStockMoneyView
import com.garvetix.tougu.ui.stock.StockLineViewModel
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.ShadowHelper
import com.garvetix.tougu.utils.StockDivider
import com.garvetix.tougu.weiget.ChildViewPager
import com.garvetix.tougu.weiget.RiseAndFallView
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class PageMarketFragment : ModuleFragment(), NettyConnectListener {
    private var viewModel: MarketViewModel? = null
    private var viewMainModel: MainViewModel? = null
    private var stockLineViewModel: StockLineViewModel? = null
    /**
     * Assigned in initPageView; subscribe, unSubscribe and upDataItem read its list, so calling
     * any of them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var stockAdapter: MarketTopAdapter
    private var barAdapter: MarketBarAdapter? = null
    private var homeBottomAdapter: HomeBottomAdapter? = null
    /**
     * Last known connection state, seeded in initData; onConnectedStat compares against it to
     * detect a disconnected-to-connected transition.
     */
    private var isConnect = false
    /**
     * Must be loaded before initPageView and initPage, which both read it for the tab navigator
     * and the pager.
     */
    lateinit var tabTitles: Array<String>
    /**
     * Latest non-null values from the money observers, cached so changeSelect can recolour the
     * panel by sign without new data.
     */
    private var marketMoney: MarketMoney? = null
    private var hkMoney: HKMoney? = null
    /**
     * Panel mode: 1 is set by the ll_market click, 2 by the ll_hs click. The observers pick a
     * number formatter with it, and the chart receives it in setData.
     */
    private var selectType = 1
    private var marketMoneyPicture: MarketMoneyPicture? = null

    override fun getContentId(): Int {
        return R.layout.fragment_stock_market_one
    }

    /**
     * The view models are keyed on requireActivity() rather than this fragment and are fetched
     * before the base setup continues.
     */
    override fun initView() {
        setResumeoad(true)
        viewModel = AppUntil.obtainViewModel(requireActivity(), MarketViewModel::class.java)
        viewMainModel = AppUntil.obtainViewModel(requireActivity(), MainViewModel::class.java)
        stockLineViewModel = AppUntil.obtainViewModel(requireActivity(), StockLineViewModel::class.java)
        super.initView()
    }

    /**
     * Order matters: tabTitles feeds initPageView and initPage. initPageView creates barAdapter
     * and stockAdapter, which the observers registered in upDataUi use.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        tabTitles = resources.getStringArray(R.array.page_market_tabs)
        agentEvent("access_hushen_list")
        initPageView()
        initPage()


        // The state is seeded before registering, so a later callback that reports "connected"
        // while already connected does not trigger a second subscribe.
        isConnect = NettyManager.instance().isConnect()
        NettyManager.instance().addConnectCall(this)

        requireView().findViewById<RecyclerView>(R.id.rv_ai).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL,false)
        homeBottomAdapter = HomeBottomAdapter(requireContext(),object : HomeBottomAdapter.OnItemClickListener{
            override fun functionClick(item: HomeBannerData) {
                AppHelper.toTwings(requireContext(), item)
            }
        }, 0, "")

        requireView().findViewById<RecyclerView>(R.id.rv_ai).adapter = homeBottomAdapter
        // The request result arrives through the "getHomeQuickEnter" key observed in upDataUi, not
        // as a return value.
        val params: MutableMap<String, Any> = mutableMapOf()
        params["type"] = 40

        viewMainModel?.getFunction(params)
        upDataUi()

    }

    /**
     * Registers every LiveData observer against this fragment's lifecycle, then consumes an
     * up/down message that may be waiting on the Apps instance.
     */
    private fun upDataUi(){
        viewMainModel?.get("getHomeQuickEnter")?.observe(this, {
            // A fixed entry is appended after the received items. If it.data is null, nothing is
            // appended and the adapter receives null.
            val result = HomeBannerData(1,1,1,1,"","更多",1,1,1,1,1,ArrayList(),1,1,1,"1","",1,"更多",1,1,1,1,1,"",1)
            val data: MutableList<HomeBannerData>? = it.data
            data?.add(result)
            homeBottomAdapter?.setList(data)
            homeBottomAdapter?.notifyDataSetChanged()
        })

        viewModel?.get("upDownCount")?.observe(this) {
            onUpDownCount(it)
        }
        viewModel?.get("dealTopPush")?.observe(this) {
            if (it != null) {
                upDataItem(it.stockCode, it.market6Top)
            }
        }
        // In mode 1 only the total is written, using formatFuUnSelectNums. In mode 2 the total and
        // its two parts go to tv_hg and tv_sg, using formatFuNums. The market observer below makes
        // the opposite choice, so the active mode's figure always gets formatFuNums.
        stockLineViewModel?.get("StockHKMoneyData")?.observe(this) { data ->
            if (data != null) {
                hkMoney = data
                if (selectType == 1) {
                    data.dayNetAmtIn?.let { v ->
                        requireView().findViewById<TextView>(R.id.tv_hk_money).text = NumberUtil.formatFuUnSelectNums(v.toDouble(),requireView().findViewById(R.id.tv_hk_money))
                    }
                } else {
                    data.dayNetAmtIn?.let { v ->
                        requireView().findViewById<TextView>(R.id.tv_hk_money).text = NumberUtil.formatFuNums(v.toDouble(),requireView().findViewById(R.id.tv_hk_money))
                        requireView().findViewById<TextView>(R.id.tv_hg).text = NumberUtil.formatFuNums(data.dayNetAmtInSH!!.toDouble(),requireView().findViewById(R.id.tv_hg))
                        requireView().findViewById<TextView>(R.id.tv_sg).text = NumberUtil.formatFuNums(data.dayNetAmtInSZ!!.toDouble(),requireView().findViewById(R.id.tv_sg))
                    }
                }
            }
        }
        // Mirror of the HK observer. Mode 1 formats mainNet with formatFuNums, mode 2 with
        // formatFuUnSelectNums, and the value is cached either way.
        stockLineViewModel?.get("StockMarketMoneyData")?.observe(this) { data ->
            if (data != null) {
                marketMoney = data
                if (selectType == 1) {
                    data.mainNet?.let { v ->
                        requireView().findViewById<TextView>(R.id.tv_market_money).text = NumberUtil.formatFuNums(v.toDouble(),requireView().findViewById(R.id.tv_market_money))
                    }
                } else {
                    data.mainNet?.let { v ->
                        requireView().findViewById<TextView>(R.id.tv_market_money).text = NumberUtil.formatFuUnSelectNums(v.toDouble(),requireView().findViewById(R.id.tv_market_money))
                    }
                }
            }
        }
        // The chart gets the data and the current mode. Each of tv_sh, tv_sz and tv_cy shows
        // mainNet of the last element of its list; for a 3-entry list that is index 2.
        stockLineViewModel?.get("getMarketMoneyPicture")?.observe(this) { data ->
            if (data != null) {
                marketMoneyPicture = data
                requireView().findViewById<MyStockMoneyView>(R.id.my_stock_view).setData(data, selectType)
                if (data.sh != null) {
                    requireView().findViewById<TextView>(R.id.tv_sh).text =
                        NumberUtil.formatFuNums(data.sh!![data.sh!!.size - 1]?.mainNet!!
                            .toDouble(),requireView().findViewById(R.id.tv_sh))
                }
                if (data.sz != null) {
                    requireView().findViewById<TextView>(R.id.tv_sz).text =
                        NumberUtil.formatFuNums(data.sz!![data.sz!!.size - 1]?.mainNet!!
                            .toDouble(),requireView().findViewById(R.id.tv_sz))
                }
                if (data.cy != null) {
                    requireView().findViewById<TextView>(R.id.tv_cy).text =
                        NumberUtil.formatFuNums(data.cy!![data.cy!!.size - 1]?.mainNet!!
                            .toDouble(),requireView().findViewById(R.id.tv_cy))
                }
            }
            // The chart is shown only when a picture is cached and its sh list is non-null. A null
            // emission leaves the field unchanged, so the previous picture decides visibility.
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
        }
        // On error, data already shown stays visible; the empty label appears only if no picture
        // has ever arrived.
        stockLineViewModel?.get("getMarketMoneyPictureError")?.observe(this) {
            if (marketMoneyPicture == null) {
                requireView().findViewById<TextView>(R.id.bar_market_empty).visibility = View.VISIBLE
                requireView().findViewById<MyStockMoneyView>(R.id.my_stock_view).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.bar_market_empty).visibility = View.GONE
                requireView().findViewById<MyStockMoneyView>(R.id.my_stock_view).visibility = View.VISIBLE
            }
        }
        // History items carry the code in target_id, while pushes use stockCode; both go through
        // upDataItem.
        viewModel?.get("dealTopHis")?.observe(this) {
            if (it != null) {
                upDataItem(it.target_id, it.market6Top)
            }
        }
        // A message held on Apps is applied only while bar_views is still GONE, meaning no count
        // has been shown yet. removeBack runs on both paths, so the message is consumed once.
        val apps = requireActivity().application as Apps
        if (apps.msgData != null) {
            if (requireView().findViewById<RecyclerView>(R.id.bar_views).visibility == View.GONE) {
                onUpDownCount(apps.msgData!!)
                apps.removeBack()
                return
            }
        }
        apps.removeBack()
    }

    /**
     * Builds the card row, the bar list, the tab indicator and the two mode buttons; it must run
     * after the view exists because every step uses requireView().
     */
    private fun initPageView() {
        stockAdapter = MarketTopAdapter(context)
        requireView().findViewById<ChildViewPager>(R.id.stock_market_rv).setHasFixedSize(true)
        requireView().findViewById<ChildViewPager>(R.id.stock_market_rv).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<ChildViewPager>(R.id.stock_market_rv).adapter = stockAdapter
        requireView().findViewById<ChildViewPager>(R.id.stock_market_rv).addItemDecoration(StockDivider(context))
        // Clears any fling listener already set, so the snap helper attached below can install its
        // own.
        requireView().findViewById<ChildViewPager>(R.id.stock_market_rv).onFlingListener = null
        val helper = GridPagerSnapHelper()
        // One row of three columns makes each snap page hold three cards.
        helper.setRow(1).setColumn(3)
        helper.attachToRecyclerView(requireView().findViewById(R.id.stock_market_rv))
        requireView().findViewById<ChildViewPager>(R.id.stock_market_rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // When scrolling settles, the page is the first visible position divided by 3. For
                // example, position 4 gives page 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    val currentPosition = manager.findFirstVisibleItemPosition()
                    onPageSelected(currentPosition / 3)
                }
            }
        })
        barAdapter = MarketBarAdapter(context)
        requireView().findViewById<RecyclerView>(R.id.bar_views).adapter = barAdapter
        requireView().findViewById<RecyclerView>(R.id.bar_views).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The navigator adapter receives the ViewPager, and ViewPagerHelper.bind keeps the
        // indicator in step with swipes.
        val navigator: CommonNavigator = CommonNavigator(context)
        navigator.setAdapter(PageMarketNavAdapter(tabTitles, requireView().findViewById(R.id.uvMarketPanel)))
        requireView().findViewById<MagicIndicator>(R.id.miCenterTab).setNavigator(navigator)
        ViewPagerHelper.bind(requireView().findViewById(R.id.miCenterTab), requireView().findViewById(R.id.uvMarketPanel))
        ShadowHelper.getInstance().setShadowRadius(UiUtil.dipTopx(context, 10f)).setShadowColor("#08000000")
            .setOffsetX(0f).setShadowSide(ShadowHelper.ALL).setOffsetY(UiUtil.dipTopx(context, 6f)).into(requireView().findViewById(R.id.rlBottomContent))
        // The corner radius is applied only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            requireView().findViewById<RiseAndFallView>(R.id.rfIndexCount).round = UiUtil.dipTopx(context, 4f)
        }
        // selectType is set before changeSelect because changeSelect passes selectType to the
        // chart. Switching modes restyles the panel but does not reformat the texts; the formatter
        // only changes when the observers receive new data.
        requireView().findViewById<LinearLayout>(R.id.ll_hs).setOnClickListener {
            selectType = 2
            changeSelect(2)
            requireView().findViewById<LinearLayout>(R.id.ll_sh).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_sz).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_cy).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_hg).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_sg).visibility = View.VISIBLE
        }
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
     * First resets both headers to the inactive style. Each value is coloured by sign with the
     * #80-prefixed colours, which are the same RGB at partial alpha in Color.parseColor's
     * #AARRGGBB form. The chosen header is then restyled as active: position 1 is the market side,
     * any other value the HK side.
     */
    fun changeSelect(position: Int) {
        if (marketMoneyPicture != null) {
            requireView().findViewById<MyStockMoneyView>(R.id.my_stock_view).setData(marketMoneyPicture!!, selectType)
        }
        requireView().findViewById<TextView>(R.id.tv_market)
            .setTextColor(resources.getColor(R.color.black_000000_50))
        if (marketMoney?.mainNet != null) {
            // A negative value takes the first colour; zero or positive takes the second. For
            // example, -3.2 takes the first.
            if (marketMoney!!.mainNet!!.toDouble() < 0) {
                requireView().findViewById<TextView>(R.id.tv_market_money)
                    .setTextColor(Color.parseColor("#8052C41A"))
            } else {
                requireView().findViewById<TextView>(R.id.tv_market_money)
                    .setTextColor(Color.parseColor("#80F5222D"))
            }
        }
        requireView().findViewById<View>(R.id.view_market).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_hs).setTextColor(resources.getColor(R.color.black_000000_50))
        if (hkMoney?.dayNetAmtIn != null) {
            if (hkMoney!!.dayNetAmtIn!!.toDouble() < 0) {
                requireView().findViewById<TextView>(R.id.tv_hk_money).setTextColor(Color.parseColor("#8052C41A"))
            } else {
                requireView().findViewById<TextView>(R.id.tv_hk_money).setTextColor(Color.parseColor("#80F5222D"))
            }
        }
        requireView().findViewById<View>(R.id.view_hs).visibility = View.GONE
        if (position == 1) {
            requireView().findViewById<TextView>(R.id.tv_market)
                .setTextColor(resources.getColor(R.color.black_000000_80))
            if (marketMoney != null) {
                if (marketMoney!!.mainNet!!.toDouble() < 0) {
                    requireView().findViewById<TextView>(R.id.tv_market_money)
                        .setTextColor(Color.parseColor("#52C41A"))
                } else {
                    requireView().findViewById<TextView>(R.id.tv_market_money)
                        .setTextColor(Color.parseColor("#F5222D"))
                }
            }
            requireView().findViewById<View>(R.id.view_market).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_hs).setTextColor(resources.getColor(R.color.black_000000_80))
            if (hkMoney?.dayNetAmtIn != null) {
                if (hkMoney!!.dayNetAmtIn!!.toDouble() < 0) {
                    requireView().findViewById<TextView>(R.id.tv_hk_money).setTextColor(Color.parseColor("#52C41A"))
                } else {
                    requireView().findViewById<TextView>(R.id.tv_hk_money).setTextColor(Color.parseColor("#F5222D"))
                }
            }
            requireView().findViewById<View>(R.id.view_hs).visibility = View.VISIBLE
        }
    }

    /**
     * Only two dots exist: page 0 highlights the first, and every other page highlights the
     * second.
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

    /**
     * Setting the page limit to the tab count keeps every tab page alive. The child fragment
     * manager is used because the pages are nested in this fragment.
     */
    private fun initPage() {
        requireView().findViewById<ViewPager>(R.id.uvMarketPanel).offscreenPageLimit = tabTitles.size
        requireView().findViewById<ViewPager>(R.id.uvMarketPanel).adapter = MarketItemAdapter(childFragmentManager, tabTitles, 2)
    }

    /**
     * Counts with allTotal of zero or less are ignored, leaving the previous display in place. The
     * bar list is shown only when the adapter ends up non-empty, otherwise the empty label is
     * shown.
     */
    private fun onUpDownCount(upDownData: UpDownElem) {
        if (upDownData.allTotal > 0) {
            requireView().findViewById<RiseAndFallView>(R.id.rfIndexCount).setValue(
                upDownData.allTotal,
                upDownData.upCount,
                upDownData.downCount
            )
            // The numbers are filled with String.format using the default locale.
            val upCount = String.format("涨%d家", upDownData.upCount)
            val downCount = String.format("跌%d家", upDownData.downCount)
            barAdapter?.setList(upDownData.dataList.toMutableList())
            barAdapter?.notifyDataSetChanged()
            if ((barAdapter?.itemCount ?: 0)>0){
                requireView().findViewById<TextView>(R.id.bar_views_empty).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.bar_views).visibility = View.VISIBLE
            }else{
                requireView().findViewById<TextView>(R.id.bar_views_empty).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.bar_views).visibility = View.GONE
            }

            requireView().findViewById<TextView>(R.id.tvDownCount).text = downCount
            requireView().findViewById<TextView>(R.id.tvUpCount).text = upCount
        }
    }

    /**
     * Only the first card whose code matches is updated. Pushes for stocks not on a card are
     * dropped without any reload.
     */
    private fun upDataItem(stockCode: String, topItem: MarketTopData) {
        val index = stockAdapter.list.indexOfFirst {
            it.stockCode == stockCode
        }
        if (index > -1) {
            // The pushed stock is shown here: reload the money-flow data as well
            stockLineViewModel?.getMarketMoney()
            // Each matching push fires all three money requests again; their results return
            // through the observers in upDataUi.
            stockLineViewModel?.getHKMoney()
            stockLineViewModel?.getMarketMoneyPicture()
            stockAdapter.setStockRealTime(index, topItem)
            stockAdapter.notifyItemChanged(index)
        }
    }

    /**
     * Adds market subscriptions for the stocks currently on the cards before the base subscription
     * logic runs.
     */
    override fun subscribe() {
        viewModel?.insertMarketSub(stockAdapter.list)
        super.subscribe()
    }


    /**
     * Removes the same card-list subscriptions that subscribe added.
     */
    override fun unSubscribe() {
        viewModel?.removeMarketSub(stockAdapter.list)
        super.unSubscribe()
    }

    /**
     * Subscribes only on a false-to-true transition while the fragment is visible. For example,
     * false then true while visible subscribes, and true then true does nothing. The new state is
     * recorded in every case.
     */
    override fun onConnectedStat(isConnect: Boolean, status: Int) {
        if (isConnect && this.isConnect != isConnect) {
            if (isSupportVisible()) {
                subscribe()
            }
        }
        this.isConnect = isConnect
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }
    /**
     * Pairs with addConnectCall in initData so the manager no longer calls back into a destroyed
     * fragment.
     */
    override fun onDestroy() {
        NettyManager.instance().removeConnectCall(this)
        super.onDestroy()
    }

    override fun isNeedRefload(): Boolean {
        return true
    }
}

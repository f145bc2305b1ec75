/*
 * Shows a scrolling screen of tabbed stock pools whose tabs, pages, description and background
 * come from a list of HomeVipData loaded through MainViewModel. initData wires the views,
 * registers LiveData observers in initHttp and then requests data in getData; pull-to-refresh
 * repeats the requests. When the list arrives, a horizontal tab row and a ViewPager are built from
 * it. Tab clicks, pager swipes and the initial stockId all lead to changeTable, which updates
 * selection flags, description and background. Pages report their content height through
 * changeHeight so the pager, inside a NestedScrollView, can be sized to the selected page.
 */
package com.garvetix.tougu.ui.stockpool.vipstockpool

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.HomeVipData
import com.garvetix.appmodule.data.StockData
import com.garvetix.appmodule.utils.UMHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.StockMainTabAdapter
import com.garvetix.tougu.adapter.StockPoolPagerAdapter
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.main.child.OnHeightChange
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingViewModel
import com.garvetix.tougu.utils.DisplayUtil
import kotlinx.android.synthetic.main.fragment_stock.*

import java.util.HashMap

@Deprecated("v2.5新股池替代")
class StockMainFragment : ModuleFragment(), OnHeightChange {
    private var kingViewModel: KingViewModel? = null

    /**
     * Id of the pool to open first, read from the arguments; 0 means none was given and the first
     * tab is used.
     */
    private var stockId = 0

    private var stockPoolPagerAdapter: StockPoolPagerAdapter? = null

    private var stockMainTabAdapter: StockMainTabAdapter? = null

    private var mainViewModel: MainViewModel? = null

    private var tabList: List<HomeVipData>? = null

    /**
     * Index of the selected tab; changeHeight applies only heights reported for this index.
     */
    private var tab = 0

    /**
     * Name received from the "other" LiveData, shown in the bar while it is not fully opaque.
     */
    private var title: String? = ""

    override var isImmersionBarEnabled = true

    override fun isCanShowStutus(): Boolean = false

    override fun isNeedRefload(): Boolean = false

    override var isImmersionStatusDark = false

    override fun getContentId(): Int = R.layout.fragment_stock

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        AppUntil.obtainViewModel(this, KingViewModel::class.java).apply {
            kingViewModel = this
        }
        AppUntil.obtainViewModel(this, MainViewModel::class.java).apply {
            mainViewModel = this
        }
        stockId = arguments?.getInt("stockId", 0) ?: 0
        // The auth request is made only while stock_first is false; its observer then stores true,
        // so later launches skip it. The !! throws if the lookup returns null.
        if (!PreferenceUtil.getPreferenceByKeyBoolean("stock_first")!!) {
            kingViewModel?.getStockPoolAuth()
        }
        rl_title?.setPadding(
            0,
            DisplayUtil.getStatusHeight(),
            0,
            0
        )
        // Measuring with unspecified specs gives rl_title's height including the status-bar
        // padding just set, so ll_bg's content starts below the overlaid title bar.
        rl_title?.measure(0, 0)
        ll_bg?.setPadding(0, rl_title.measuredHeight, 0, 0)
        rl_king.setEnableLoadMore(false)
        // The spinner is closed right away rather than when the responses arrive.
        rl_king.setOnRefreshListener {
            getData()
            rl_king.finishRefresh()
        }
        // The bar starts fully transparent, matching scroll position 0.
        DisplayUtil.setWhiteTitlePushColor(
            0f,
            rl_title,
            tv_title2,
            title_back,
            null,
            null,
            null,
            title_line
        )
        sl_king.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            var lastAlpha = 0f
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Fade the title bar in over the first 160px of scrolling
                var alpha =
                    scrollY * 255 / resources.getDimension(R.dimen.dimen_160px).toInt()
                // Integer math: if the dimension is 160 px, scrollY 80 gives 80*255/160 = 127 and
                // lastAlpha about 0.5. Past that distance alpha exceeds 255, the bar shows the
                // current tab's name and alpha is clamped.
                if (alpha > 255) {
                    tv_title2.text = tabList?.get(tab)?.name ?: ""
                    alpha = 255
                } else {
                    tv_title2.text = title
                }
                // Once the bar is fully opaque and was already drawn so, the color update is
                // skipped; the title text above is still reset on every scroll.
                if (alpha >= 255 && lastAlpha >= 1) {
                    return
                }
                lastAlpha = alpha / 255f
                DisplayUtil.setWhiteTitlePushColor(
                    lastAlpha,
                    rl_title,
                    tv_title2,
                    title_back,
                    null,
                    null,
                    null,
                    title_line
                )
            }

        })
        rv_tab.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
        stockMainTabAdapter =
            StockMainTabAdapter(
                requireContext(),
                object : StockMainTabAdapter.ItemSelectListener {
                    // Moving the pager lets its page-change listener finish the switch.
                    override fun select(position: Int) {
                        tab = position
                        vp_stock.currentItem = position
                    }

                }
            )
        ll_back.setOnAntiShakeClickListener {
            requireActivity().finish()
        }
        iv_start.setOnAntiShakeClickListener {
            iv_start.visibility = View.GONE
        }
        rv_tab.adapter = stockMainTabAdapter
        vp_stock.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Swipes keep tab, the highlighted tab and the visible tab cell in step with the
            // pager.
            override fun onPageSelected(position: Int) {
                tab = position
                changeTable(position)
                rv_tab.scrollToPosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
        // Observers are registered first, then the requests are sent.
        initHttp()
        getData()
    }

    /**
     * Requests the stock data and the VIP names; results arrive through the LiveData observed in
     * initHttp.
     */
    fun getData() {
        val map = HashMap<String, Any>()
        map["columnId"] = "columnId"
        kingViewModel?.getStock(map)
        mainViewModel?.getVipName()
    }

    private fun initHttp() {
        kingViewModel?.get<List<StockData>?>("kingDes")?.observe(this,
            androidx.lifecycle.Observer {

            })
        // Stores the name so the scroll listener can restore it when the bar becomes partly
        // transparent again.
        mainViewModel?.get<String?>("other")?.observe(this,
            object : androidx.lifecycle.Observer<String?> {
                override fun onChanged(s: String?) {
                    tv_title2.text = s
                    title = s
                }

            })
        // Any value, including null, shows the start image and stores the flag that stops further
        // auth requests.
        kingViewModel?.get<Any?>("getStockPoolAuth")?.observe(this,
            object : Observer<Any?> {
                override fun onChanged(t: Any?) {
                    iv_start.visibility = View.VISIBLE
                    PreferenceUtil.putPreference("stock_first", true)
                }

            })
        mainViewModel?.get<List<HomeVipData>?>("HomeVipData")?.observe(this,
            object : Observer<List<HomeVipData>?> {
                override fun onChanged(t: List<HomeVipData>?) {
                    // A null or empty list is ignored, leaving any earlier tabs and pages in
                    // place.
                    if (!t.isNullOrEmpty()) {
                        tabList = t
                        // A limit equal to the tab count keeps every page alive, not only the
                        // neighbours of the selected one.
                        vp_stock.offscreenPageLimit = t.size
                        stockMainTabAdapter?.list = tabList
                        stockMainTabAdapter?.notifyDataSetChanged()
                        vp_stock.offscreenPageLimit = t.size
                        // Each non-empty update builds a new pager adapter that replaces the
                        // previous one.
                        stockPoolPagerAdapter = StockPoolPagerAdapter(
                            childFragmentManager,
                            t.size,
                            t.toMutableList(),
                            this@StockMainFragment
                        )
                        vp_stock.adapter = stockPoolPagerAdapter
                        // With a stockId, the tab whose id matches is selected and scrolled into
                        // view; if none matches, changeTable is not called here.
                        if (stockId != 0) {
                            tabList?.let {
                                for (index in it.indices) {
                                    if (it[index].id == stockId) {
                                        changeTable(index)
                                        vp_stock.currentItem = index
                                        rv_tab.scrollToPosition(index)
                                        break
                                    }
                                }
                            }
                        } else {
                            changeTable(0)
                        }
                    }
                }

            })
    }

    /**
     * Scrolls back to the top, flags only the tab at position as selected, shows its introduce
     * text and loads its img through Glide into ll_bg's background. Positions 0 to 2 also log a
     * click event. tabList must be non-null, or the !! throws, and position must lie within it, or
     * get throws.
     */
    fun changeTable(position: Int) {
        when (position) {
            0 -> UMHelper.onEvent(requireContext(), "click_guchi_zfjxTAB")
            1 -> UMHelper.onEvent(requireContext(), "click_guchi_zftxTAB")
            2 -> UMHelper.onEvent(requireContext(), "click_index_zfjzTAB")
        }
        sl_king.scrollTo(0, 0)
        for (index in 0 until tabList?.size!!)
            tabList?.get(index)?.select = (position == index)
        stockMainTabAdapter?.notifyDataSetChanged()
        tv_des.text = tabList?.get(position)?.introduce ?: ""
        Glide.with(requireActivity())
            .load(tabList?.get(position)?.img)
            .into(object : SimpleTarget<Drawable?>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable?>?
                ) {
                    ll_bg!!.setBackgroundDrawable(resource)
                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()

    }


    /**
     * Pages report their measured height; only the selected page's height resizes the pager, so
     * the NestedScrollView scrolls over exactly that content.
     */
    override fun changeHeight(height: Int, position: Int) {
        if (position == tab) {
            val layoutParams = vp_stock.layoutParams
            layoutParams.height = height
            vp_stock.layoutParams = layoutParams
        }
    }

    override fun changeTab(position: Int) {

    }
}

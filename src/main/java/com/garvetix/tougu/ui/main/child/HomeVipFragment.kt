/*
 * Builds a VIP home screen from four data sets: an ad banner (GuangData), a horizontal course list
 * (CourseData), a list of column records (SelfRecord) and a two-tab ViewPager of HomeVipData
 * pages. initData wires the views and click handlers, initHttp subscribes to keyed LiveData in
 * MainViewModel, and getData sends the requests whose results reach those observers;
 * pull-to-refresh runs getData again. The `position` field is shared state: the tab clicks, the
 * page listener, the "all" button and the pager height callback all read or write it. Every
 * view-model call goes through `viewModel?.`, so nothing is requested or observed while the model
 * is null.
 */
package com.garvetix.tougu.ui.main.child

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.youth.banner.Banner
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.data.CourseData
import com.garvetix.appmodule.data.HomeVipData
import com.garvetix.appmodule.data.SelfRecord
import com.garvetix.applibs.net.ApiException
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.HomeLiveAdapter
import com.garvetix.tougu.adapter.HomeVipPagerAdapter
import com.garvetix.tougu.adapter.SelfBannerDataRvAdapter
import com.garvetix.appmodule.data.GuangData
import com.garvetix.tougu.adapter.VipBannerAdapter
import com.garvetix.tougu.ui.info.topic.TopicInfoActivity
import com.garvetix.tougu.ui.main.MainActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.stockpool.vipstockpool.HomeVipChildFragment
import com.garvetix.tougu.ui.stockpool.vipstockpool.VipStockActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.weiget.MyRectangleIndicator

class HomeVipFragment : ModuleFragment() {


    /**
     * Stays null until initView runs; all later uses are null-safe, so calls made before then do
     * nothing.
     */
    var viewModel: MainViewModel? = null
    /**
     * Holds the list from the first non-empty HomeVipData emission; the tv_all click indexes it by
     * `position`.
     */
    var mList: MutableList<HomeVipData> = ArrayList()
    var adapter: SelfBannerDataRvAdapter? = null
    private var bannerData: MutableList<CourseData> = ArrayList()
    private var homeLiveAdapter: HomeLiveAdapter? = null
    private var stockId = 0
    override fun getContentId(): Int {
        return R.layout.fragment_vip
    }

    override fun initView() {
        // Assigned before the super call, so the field is already set for anything the base
        // initView runs after it.
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        super.initView()
    }


    var liveInfoPagerAdapter: HomeVipPagerAdapter? = null
    private var vipBannerAdapter: VipBannerAdapter? = null

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        requireView().findViewById<RecyclerView>(R.id.rv_vip).layoutManager =
            LinearLayoutManager(requireContext())
        // Nested scrolling is off and the list's height is later set to its full content height,
        // so an outer scroll container scrolls the whole page.
        requireView().findViewById<RecyclerView>(R.id.rv_vip).isNestedScrollingEnabled = false
        adapter = SelfBannerDataRvAdapter(requireContext(), object :
            SelfBannerDataRvAdapter.OnColumnClickListener {
            override fun columnData(data: SelfRecord) {
                val map: MutableMap<String, Any> = LinkedHashMap()
                // A null columnId is sent as an empty string. The topic call below then falls back
                // to id 0 and an empty name.
                map["id"] = data.columnId ?: ""
                map["type"] = 1
                // The access check decides the route: success opens the topic page, and the error
                // path opens the study page for one status code only. Every other error, and a
                // null exception, is silently ignored.
                viewModel?.getAuth1(map, object : ModuleNetViewModel.OnGetAuthListener {
                    override fun success() {
                        TopicInfoActivity.toTopicInfo(
                            context,
                            data.columnId?.toInt() ?: 0,
                            data.columnName ?: ""
                        )
                    }

                    override fun error(e: ApiException?) {
                        if (e != null) {
                            if (e.statusCode == 10001009) {
                                // For a null columnId, toString() passes the text "null" rather
                                // than an empty string.
                                AppHelper.goToStudy(
                                    requireContext(),
                                    0,
                                    data.columnId.toString(),
                                    "1"
                                )
                            }
                        }

                    }

                })

            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_vip).adapter = adapter

        vipBannerAdapter = VipBannerAdapter()
        // Sets the start and current position to 1 before the adapter is attached, and ties
        // autoplay to the view lifecycle.
        requireView().findViewById<Banner<GuangData, VipBannerAdapter>>(R.id.vip_banner)
            .addBannerLifecycleObserver(viewLifecycleOwner).setStartPosition(1).setCurrentItem(1)
            .setAdapter(vipBannerAdapter)

        requireView().findViewById<Banner<GuangData, VipBannerAdapter>>(R.id.vip_banner)
            .setIndicator(MyRectangleIndicator(requireContext()))

        setOnAntiShakeClickListener(requireView().findViewById(R.id.rl_vip)) {
            // Sets `position` before switching the page, so the height callback accepts the new
            // page's height.
            position = 0
            requireView().findViewById<ViewPager>(R.id.live_info_pager).currentItem = 0
        }
        setOnAntiShakeClickListener(requireView().findViewById(R.id.rl_pan)) {
            position = 1
            requireView().findViewById<ViewPager>(R.id.live_info_pager).currentItem = 1
        }
        setOnAntiShakeClickListener(requireView().findViewById(R.id.tv_all)) {
            try {
                // Before any VIP data arrives, mList is empty, so mList[0] throws
                // IndexOutOfBoundsException. The catch turns this into a toast instead of a crash.
                VipStockActivity.toUserAction(requireContext(), 1, mList[position].id)
            } catch (e: Exception) {
                toast("数据异常，请刷新后再试")
            }
        }
        setOnAntiShakeClickListener(requireView().findViewById(R.id.iv_new_more)) {
            MainActivity.toMain(requireContext(), 99, false)

        }
        homeLiveAdapter = HomeLiveAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.rv_tu).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_tu).adapter = homeLiveAdapter
        // Observers are registered first, then the four requests are sent.
        initHttp()
        getData()
        requireView().findViewById<RefreshLoadLayout>(R.id.rf_vip)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    getData()
                    // The refresh indicator closes right after the requests start, without waiting
                    // for their results.
                    requireView().findViewById<RefreshLoadLayout>(R.id.rf_vip).finishRefresh()

                }
            })
        // Only pull-to-refresh is enabled; this screen has no paging.
        requireView().findViewById<RefreshLoadLayout>(R.id.rf_vip).setEnableLoadMore(false)

    }

    private fun initHttp() {
        // Observes with the fragment as lifecycle owner, not viewLifecycleOwner.
        viewModel?.get<MutableList<HomeVipData>>("HomeVipData")?.observe(this, {
            if (it != null && it.size > 0) {
                // Tabs and pager are built only once. When a refresh brings another non-empty
                // list, this branch skips it, so mList and the pages keep the first data.
                if (liveInfoPagerAdapter == null) {
                    // Resets the highlight and `position` to the first tab before the pager
                    // exists.
                    changeSelect(0)
                    mList = it
                    requireView().findViewById<View>(R.id.view_stock).visibility = View.VISIBLE
                    requireView().findViewById<ViewPager>(R.id.live_info_pager).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_vip).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_all).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_vip).text =
                        it[0].name
                    // With exactly one item, the second tab is hidden and only one page is shown.
                    if (it.size > 1) {
                        requireView().findViewById<TextView>(R.id.tv_pan).text =
                            it[1].name
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.rl_pan).visibility =
                            View.GONE
                    }
                    // Keeps every page alive so that each child fragment stays created and can
                    // report its height.
                    requireView().findViewById<ViewPager>(R.id.live_info_pager).offscreenPageLimit =
                        it.size
                    liveInfoPagerAdapter =
                        HomeVipPagerAdapter(childFragmentManager, it, object :
                            HomeVipChildFragment.OnHeightChangeListener {
                            // Each child page reports its content height. Only the height from the
                            // selected page resizes the pager. For example, with position 1, a
                            // report of 800 from page 0 is ignored, and a report of 500 from page
                            // 1 sets the pager height to 500.
                            override fun height(height: Int, pagePosition: Int) {
                                if (position == pagePosition) {
                                    val layoutParams =
                                        requireView().findViewById<ViewPager>(R.id.live_info_pager).layoutParams
                                    layoutParams.height = height
                                    requireView().findViewById<ViewPager>(R.id.live_info_pager).layoutParams =
                                        layoutParams

                                }
                            }
                        })
                    requireView().findViewById<ViewPager>(R.id.live_info_pager).adapter =
                        liveInfoPagerAdapter
                    requireView().findViewById<ViewPager>(R.id.live_info_pager)
                        .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                            override fun onPageScrollStateChanged(state: Int) {
                            }

                            override fun onPageScrolled(
                                position: Int,
                                positionOffset: Float,
                                positionOffsetPixels: Int
                            ) {

                            }

                            // Swipes update the tab highlight and `position` here. The click
                            // handlers reach the same state through setting currentItem.
                            override fun onPageSelected(position: Int) {
                                changeSelect(position)
                                this@HomeVipFragment.position = position
                            }

                        })
                }
            } else {
                // An empty or null list hides the whole VIP stock section.
                requireView().findViewById<View>(R.id.view_stock).visibility = View.GONE
                requireView().findViewById<ViewPager>(R.id.live_info_pager).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_vip).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_all).visibility = View.GONE

            }

        })
        viewModel?.get<List<SelfRecord>>("getNewListData")?.observe(this, {
            // The list is replaced and the whole adapter is refreshed. After that, the height is
            // fixed once layout has run.
            adapter?.setList(it)
            adapter?.notifyDataSetChanged()
            //Fragment中设置RecyclerView的高度
            requireView().findViewById<RecyclerView>(R.id.rv_vip)?.viewTreeObserver?.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    // The listener removes itself first, so it runs only once per emission. It
                    // then sets the RecyclerView height to its full scroll range so every row is
                    // laid out inside the outer scroll.
                    override fun onGlobalLayout() {
                        requireView().findViewById<RecyclerView>(R.id.rv_vip)?.viewTreeObserver?.removeOnGlobalLayoutListener(
                            this
                        )
                        val height =
                            requireView().findViewById<RecyclerView>(R.id.rv_vip)
                                ?.computeVerticalScrollRange()
                        val params =
                            requireView().findViewById<RecyclerView>(R.id.rv_vip)?.layoutParams
                        params?.height = height!!
                        requireView().findViewById<RecyclerView>(R.id.rv_vip)?.layoutParams =
                            params
                    }
                }
            )
        })
        // A failure and a missing-auth result both hide the column header and the list the same
        // way.
        viewModel?.get<Any>("getNewListDataFail")?.observe(this, {
            requireView().findViewById<RelativeLayout>(R.id.rl_dujia).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_vip).visibility = View.GONE
        })
        viewModel?.get<Any>("getNewListNoAuth")?.observe(this, {
            requireView().findViewById<RelativeLayout>(R.id.rl_dujia).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.rv_vip).visibility = View.GONE
        })
        viewModel?.get<List<CourseData>>("getCourse")?.observe(this, {
            // Course results fill the horizontal list.
            homeLiveAdapter?.setList(it)
            vipBannerAdapter?.notifyDataSetChanged()

        })
        viewModel?.get<List<GuangData>>("getGuangListData")?.observe(this, {
            // An empty banner list hides the banner block and its divider view. Otherwise both are
            // shown and the adapter gets the new items.
            if (it.size == 0) {
                requireView().findViewById<RelativeLayout>(R.id.rl_vip_banner).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.view_banner).visibility = View.GONE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.rl_vip_banner).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.view_banner).visibility = View.VISIBLE
                vipBannerAdapter?.setDatas(it)
                vipBannerAdapter?.notifyDataSetChanged()
            }

        })
    }

    /**
     * Sends four independent requests whose results reach the observers in initHttp. Each request
     * gets a fresh map, so parameters from one never leak into the next.
     */
    fun getData() {
        var map: MutableMap<String, Any> = LinkedHashMap()

        // Keys are spelled as the server expects, including "colunmType". Parameter values are
        // passed exactly as listed.
        map["colunmType"] = 20
        map["page"] = 1
        map["size"] = 20
        viewModel?.getCourse(map)
        map = LinkedHashMap()
        map["columnId"] = "-2"
        map["page"] = 1
        map["size"] = 6
        viewModel?.getNewListData(map)
        map = LinkedHashMap()
        map["icId"] = "-1"
        map["page"] = 6
        map["size"] = 15
        viewModel?.getGuangListData(map)
        viewModel?.getVipName()
    }

    /**
     * Index of the selected VIP tab. It is shared by changeSelect, the page listener, the tab
     * clicks, the "all" button and the height callback.
     */
    var position = 0
    /**
     * First resets both tabs to the _60 color and hides both underline views, then highlights one
     * tab. Position 0 highlights the first tab, and any other value highlights the second. For
     * example, changeSelect(1) gives tv_pan the _85 color and shows view_pan.
     */
    fun changeSelect(position: Int) {
        this.position = position
        requireView().findViewById<TextView>(R.id.tv_vip).setTextColor(
            requireActivity().resources.getColor(
                R.color.black_000000_60
            )
        )
        requireView().findViewById<TextView>(R.id.tv_pan).setTextColor(
            requireActivity().resources.getColor(
                R.color.black_000000_60
            )
        )
        requireView().findViewById<View>(R.id.view_vip).visibility = View.GONE
        requireView().findViewById<View>(R.id.view_pan).visibility = View.GONE
        if (position == 0) {
            requireView().findViewById<TextView>(R.id.tv_vip).setTextColor(
                requireActivity().resources.getColor(
                    R.color.black_000000_85
                )
            )
            requireView().findViewById<View>(R.id.view_vip).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_pan).setTextColor(
                requireActivity().resources.getColor(
                    R.color.black_000000_85
                )
            )
            requireView().findViewById<View>(R.id.view_pan).visibility = View.VISIBLE
        }
    }

    /**
     * Returns false for this base-class hook.
     */
    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun onSupportVisible() {
        super.onSupportVisible()

    }

    /**
     * Returns true for this base-class hook.
     */
    override fun isNeedRefload(): Boolean {
        return true
    }
}

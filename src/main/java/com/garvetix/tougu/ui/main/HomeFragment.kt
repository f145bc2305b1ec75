package com.garvetix.tougu.ui.main

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.net.ApiClient
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.EventBusUtils
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.until.ToolUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.chart.util.DateUtil
import com.garvetix.appmodule.data.HomeDialogUnread
import com.garvetix.appmodule.data.ImgUrl
import com.garvetix.appmodule.data.VideoLiveMsg
import com.garvetix.appmodule.data.VipButton
import com.garvetix.appmodule.data.VipInfo
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.Apps
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.HomeBannerAdapter
import com.garvetix.tougu.adapter.HomeColumnsTabAdapter
import com.garvetix.tougu.adapter.HomeFragmentPagerAdapter
import com.garvetix.tougu.adapter.HomeFuctionRvAdapter
import com.garvetix.tougu.adapter.HomeItemSelectListener
import com.garvetix.tougu.adapter.HomeModulePagerAdapter
import com.garvetix.tougu.adapter.SimplePosPagerAdapter
import com.garvetix.tougu.adapter.SimpleTabPagerAdapter
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.data.HomeLiveData
import com.garvetix.tougu.data.HomeTabData
import com.garvetix.tougu.data.StockRecordTop
import com.garvetix.tougu.data.TabData
import com.garvetix.tougu.data.event.MainDialogEvent
import com.garvetix.tougu.data.event.UserEvent
import com.garvetix.tougu.ui.account.self.UserSelfInfoActivity
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.info.second.FastFragment
import com.garvetix.tougu.ui.main.child.ChangeBottomTab
import com.garvetix.tougu.ui.main.child.ChildChoseFragment
import com.garvetix.tougu.ui.main.child.ChildGuangFragment
import com.garvetix.tougu.ui.main.child.ChildImitateFragment
import com.garvetix.tougu.ui.main.child.ChildQaFragment
import com.garvetix.tougu.ui.main.child.ChildScroll
import com.garvetix.tougu.ui.main.child.HomePageChild
import com.garvetix.tougu.ui.main.child.OnHeightChange
import com.garvetix.tougu.ui.media.chat.LiveChatPaperActivity
import com.garvetix.tougu.ui.search.SearchPageActivity
import com.garvetix.tougu.ui.setting.vip.VipCenterActivity
import com.garvetix.tougu.ui.stockpool.imitate.ImitateGoodStocksFragment
import com.garvetix.tougu.ui.stockpool.shortvip.ShortVipActivity
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.weiget.HomeTitleListener
import com.garvetix.tougu.weiget.MyRectangleIndicator
import com.garvetix.tougu.weiget.dialog.comm.HomeDialog
import com.garvetix.tougu.weiget.tab.SimpleTabNavigator

import io.reactivex.rxjava3.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.fragment_home_content.*

import me.leolin.shortcutbadger.ShortcutBadger

import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * 首页的Fragment
 */
class HomeFragment : ModuleFragment(), HomeTitleListener,
    HomeFuctionRvAdapter.SetOnPageChangeListener,
    HomeItemSelectListener, OnHeightChange {
    private var changeBottomTab: ChangeBottomTab? = null

    override fun getContentId(): Int {
       return R.layout.fragment_home_content
    }

    override fun initView() {
        // viewModel is assigned first because every later use goes through viewModel?, which would
        // silently do nothing if it were null.
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)

        val jsonObject = JSONObject()
        jsonObject.put("acId", "")
        jsonObject.put("appTime", System.currentTimeMillis())
        jsonObject.put("model", "app.home_page.access_time")
        jsonObject.put("eventType", 1)
        viewModel?.saveBehavior(jsonObject)

        super.initView()
    }

    fun setListener(changeBottomTab: ChangeBottomTab?) {
        this.changeBottomTab = changeBottomTab
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration spans onAttach to onDetach, so events are delivered for the fragment's
        // whole attachment, not only while it is visible.
        EventBusUtils.register(this)
    }

    override fun onDetach() {
        super.onDetach()
        EventBusUtils.unregister(this)
    }

    @Subscribe
    fun onEvent(event: UserEvent) {
        if (event.type == UserEvent.TYPE_LOGIN) {
            viewModel?.getVipInfo()
        }
    }

    @Subscribe
    fun onEvent(event: MainDialogEvent) {
        // Only event types below 3 allow the home dialogs. Any other type blocks them until a
        // later event arrives.
        isMainDialogDismiss = event.type < 3
        dialogShowHome()
    }

    @Subscribe
    fun onEvent(event: ImgUrl) {
        if ("image_list" == event.dictType) {
            if ("home_image" == event.dictLabel) {
                updateHeaderBg(event.dictValue)
            }
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        if (AppHelper.isAppLogin()) {
            // Store today's date as yyyyMMdd, for example 20240105. The next instance compares
            // against it and sees isDayFirst false for the rest of the day.
            SpUtils.encode("home_dialog_date", DateUtil.formatDate(System.currentTimeMillis(), "yyyyMMdd"))
            if (isDayFirst) {
                // On the day's first visit, empty the set of columns already read, so every
                // column's unread dialog can show once again.
                SpUtils.encodeSet("home_dialog_unread", LinkedHashSet())
            }
        }

        isHeadRefresh = true

        initTitle()

        initViewPager()
        initHttp()
        initPageView()

        // 设置没有更多的数据
        isLoadMoreOpen = false
    }

    /**
     * 上方有个视窗
     */
    private fun initViewPager() {
        home_title.setListener(this)

        // 模块
        homeModuleAdapter = HomeModulePagerAdapter()
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)
        home_module_pager.adapter = homeModuleAdapter
        home_module_pager.pageMargin = resources.getDimensionPixelSize(R.dimen.dimen_20px)
        // Keeps up to 3 module pages on each side of the current one alive.
        home_module_pager.offscreenPageLimit = 3

        // 首页功能 rv
        funViewPagerAdapter =
            object : SimplePosPagerAdapter<List<HomeBannerData>>(childFragmentManager,funPageList), FunctionPageFragment.OnFunctionItemListener {
                override fun onNewFragment(position: Int, item: List<HomeBannerData>): Fragment {
                    return FunctionPageFragment(item, this)
                }

                override fun onRefreshData(fragment: Fragment, position: Int, data: List<HomeBannerData>) {
                    super.onRefreshData(fragment, position, data)
                    if (fragment is FunctionPageFragment) {
                        fragment.updateRecycler(data)
                    }
                }

                override fun onItemClick(item: HomeBannerData) {
                    this@HomeFragment.onDataClick(item)
                }

                // The indicator row holds a fixed set of dot views. Dots beyond the page count are
                // hidden, and only the dot for the current page is highlighted.
                override fun notifyDataSetChanged() {
                    super.notifyDataSetChanged()
                    val viewGroup = ll_ind
                    val childCount = viewGroup.childCount

                    for (i in 0 until childCount) {
                        val indexView = ll_ind.getChildAt(i)
                        indexView.visibility = if (i < list.size) View.VISIBLE else View.GONE

                        val iItemView = ll_ind.getChildAt(i)
                        iItemView.setBackgroundResource(
                            if (i == rv_function.currentItem
                            ) R.drawable.banner_point_selected else R.drawable.banner_point_normal
                        )
                    }
                }
            }
        rv_function.adapter = funViewPagerAdapter
        rv_function.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(position: Int) {
                val viewGroup = ll_ind
                val childCount = viewGroup.childCount

                for (i in 0 until childCount) {
                    val bannerLiveItem = ll_ind.getChildAt(i)

                    bannerLiveItem.setBackgroundResource(
                        if (i == position)
                            R.drawable.banner_point_selected
                        else
                            R.drawable.banner_point_normal
                    )
                }
            }
        })

        // 首页轮播
        bannerAdapter = HomeBannerAdapter(homeBanner)
        home_banner
            .addBannerLifecycleObserver(this)
            .setStartPosition(1)
            .setCurrentItem(1)
            .setAdapter(bannerAdapter)
            .setIndicator(MyRectangleIndicator(requireActivity()))

        // 首页直播
        homeLiveAdapter = object : SimplePosPagerAdapter<VideoLiveMsg>(childFragmentManager) {
            override fun onNewFragment(position: Int, item: VideoLiveMsg): Fragment {
                return HomeLiveFragment(item, position)
            }

            override fun onRefreshData(fragment: Fragment, position: Int, data: VideoLiveMsg) {
                super.onRefreshData(fragment, position, data)
                if (fragment is HomeLiveFragment) {
                    fragment.updateData(data)
                }
            }

            // Each live page takes 87% of the pager width, so part of the next page stays visible.
            override fun getPageWidth(position: Int): Float {
                return 0.87f
            }

            override fun notifyDataSetChanged() {
                super.notifyDataSetChanged()
                rv_teacher_points.visibility = View.VISIBLE

                val viewGroup = rv_teacher_points
                val childCount = viewGroup.childCount

                for (i in 0 until childCount) {
                    val bannerLiveItem = rv_teacher_points.getChildAt(i)
                    // Dots exist in a fixed number. Extra dots are hidden, and when there are more
                    // pages than dots, those pages have no dot.
                    bannerLiveItem.visibility = if (i < list.size) View.VISIBLE else View.GONE

                    val iItemView = rv_teacher_points.getChildAt(i)
                    iItemView.setBackgroundResource(
                        if (i == rv_teacher
                                .currentItem
                        ) R.drawable.banner_point_selected else R.drawable.banner_point_normal
                    )
                }
            }
        }
        rv_teacher.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                val viewGroup = rv_teacher_points
                val childCount = viewGroup.childCount

                for (i in 0 until childCount) {
                    val bannerLiveItem = rv_teacher_points.getChildAt(i)

                    bannerLiveItem.setBackgroundResource(if (i == position) R.drawable.banner_point_selected else R.drawable.banner_point_normal)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        rv_teacher.pageMargin = ToolUntil.dpToPxInt(requireContext(), 16f)
        rv_teacher.adapter = homeLiveAdapter

        // 主要内容
        childPageAdapter = object : SimpleTabPagerAdapter<TabData>(childFragmentManager, childPageList) {
            override fun getPageTitle(position: Int): CharSequence? {
                return list[position].name
            }

            override fun onNewFragment(position: Int, item: TabData): Fragment {
                // The key, not the displayed name, picks the fragment. Any key not listed falls
                // back to ChildGuangFragment(0).
                return when (item.key) {
                    "动态" -> ChildGuangFragment(0, false)
                    "快讯" -> FastFragment(0, false)
                    "特训营" -> ChildImitateFragment()
                    "牛股王" -> ImitateGoodStocksFragment(-1)
                    "精选" -> ChildChoseFragment()
                    "问答" -> ChildQaFragment()
                    else -> ChildGuangFragment(0)
                }
            }

            override fun notifyDataSetChanged() {
                super.notifyDataSetChanged()
                tabMagicView.navigator.notifyDataSetChanged()
            }
        }
        vp_home.adapter = childPageAdapter
        // Tab ids 1 to 6 allow at most six tabs. A limit of 5 on each side keeps every tab's
        // fragment alive from any position.
        vp_home.offscreenPageLimit = 5

        tabMagicView.navigator = SimpleTabNavigator(requireContext(), vp_home, 1)
        DisplayUtil.bindViewPager(tabMagicView, vp_home) { _, pos ->
            val key: String = childPageAdapter.list[pos].name
            when (key) {
                "动态" -> {
                    AppHelper.agentEvent("click_index_dongtaiTAB", null, null, null)
                }
                "快讯" -> {
                    AppHelper.agentEvent("click_index_kuaixunTAB", null, null, null)
                }
                "精选" -> {
                    AppHelper.agentEvent("click_index_jingxuanTAB", null, null, null)
                }
                "问答" -> {
                    AppHelper.agentEvent("click_index_wendaTAB", null, null, null)
                }
            }
        }
    }

    private fun initPageView() {
        // Shows the last stored header image at once, before any newer url arrives through an
        // ImgUrl event.
        updateHeaderBg(SpUtils.foreverMv().decodeString("Home_Header_Bg_Url"))
    }

    fun updateHeaderBg(headerUrl: String?) {
        // Only non-empty urls are stored, so an empty one keeps the stored url. A null or failed
        // load shows the bundled header image.
        if (headerUrl != null && headerUrl.isNotEmpty()) {
            SpUtils.foreverMv().encode("Home_Header_Bg_Url", headerUrl)
        }
        Glide.with(requireContext())
            .load(headerUrl)
            .error(R.mipmap.home_header_bg)
            .into(headerBgImg)
    }

    override fun onSupportVisible() {
        setMsgCount()
        // One-shot flag: it is cleared before getData, so a visible event reloads only once per
        // set.
        if (AppKeyCons.LOGIN_HOME_STATE) {
            AppKeyCons.LOGIN_HOME_STATE = false
            getData()
        }
        super.onSupportVisible()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun setMsgCount() {
        if (AppHelper.isAppLogin()) {
            viewModel?.getAllUnReadCount()
        } else {
            (activity as MainActivity?)!!.setUnReadMessage(0)
        }
    }

    private fun initHttp() {
        setBaseUpdata(viewModel)

        // 分析师
        viewModel?.let {
            it.get<MutableList<StockRecordTop>>("getStockRecordTop")?.observe(
                this,
                Observer { list -> home_title.setRecordTopData(list) }
            )
        }

        // 未读消息
        viewModel?.let {
            it.get<Int>("unReadCount")?.observe(
                this,
                Observer { integer ->
                    if (integer != 0) {
                        // The launcher badge is capped at 99. Zero removes the badge instead of
                        // showing 0.
                        ShortcutBadger.applyCount(context, if (integer > 99) 99 else integer)
                    } else {
                        ShortcutBadger.removeCount(requireContext())
                    }

                    (activity as MainActivity?)!!.setUnReadMessage(integer)
                    // The raw count is stored uncapped, so it can exceed the 99 shown on the
                    // badge.
                    AppKeyCons.UNREAD_MESSAGE = integer
                })
        }

        // 首页功能
        viewModel?.let {
            it.get<Any>("getFunctionFail")?.observe(
                this,
                Observer { ll_function.visibility = View.GONE }
            )
        }
        viewModel?.let {
            it.get<Result<MutableList<HomeBannerData>>>("getFunction")?.observe(
                this,
                Observer { result ->
                    if (result.data == null || result.data!!.size == 0) {
                        result.data = ArrayList()
                    }
                    val homeBannerData = HomeBannerData(
                        -1, "全部", "", "", 1, 0, 0, 1, 0, 0, 0, "", 0,
                        "", 0, 0, 0, 0, 0, ArrayList(), 0, 0, 0, 0, 0, 0, 0
                    )
                    result.data?.add(homeBannerData)

                    // Ceiling division. With 14 items plus "全部" there are 15 entries and
                    // funPageSize is 10, so page = 2, giving pages of 10 and 5 entries.
                    val page =
                        if (result.data!!.size % funPageSize == 0) result.data!!.size / funPageSize else result.data!!.size / funPageSize + 1

                    funPageList.clear()
                    // At most funPageMax pages are built. With 25 items plus "全部" there are 26
                    // entries, which would need 3 pages but is capped at 2. Entries 20 to 25, "全部"
                    // included, are then left out.
                    for (i in 0 until kotlin.math.min(page, funPageMax)) {
                        val from = i * funPageSize
                        val to = from + funPageSize
                        if (to < result.data!!.size) {
                            // Each page is a subList view backed by result.data, not a copy.
                            // Writes through a page change result.data, and result.data must not
                            // change size while the pages are in use.
                            funPageList.add(result.data!!.subList(from, to))
                        } else {
                            funPageList.add(result.data!!.subList(from, result.data!!.size))
                        }
                    }

                    // 最后一页固定最后一个为"全部"
                    val list =
                        funPageList[funPageList.size - 1]
                    // When the cap cut off the appended "全部", it overwrites the last entry of the
                    // last page. In the 26-entry example, entry 19 is replaced, so the function
                    // pages always end with "全部".
                    if (list[list.size - 1] != homeBannerData) {
                        (list as MutableList<HomeBannerData>)[list.size - 1] = homeBannerData
                    }

                    funViewPagerAdapter?.notifyDataSetChanged()
                    // Go back to the first page after every reload, so the indicator highlight
                    // computed in notifyDataSetChanged matches the page shown.
                    rv_function.currentItem = 0

                    ll_function.visibility = View.VISIBLE
                    no_network.visibility = View.GONE
                    measureHeight()
                }
            )
        }

        // 首页轮播
        viewModel?.let {
            it.get<Any>("homeBannerNetWorkFail")?.observe(this,
                Observer {
                    sl_home.visibility = View.GONE
                    no_network.visibility = View.VISIBLE
                })
        }
        viewModel?.let {
            it.get<Any>("homeBannerFail")?.observe(this,
                Observer {
                    home_banner_group.visibility = View.GONE
                    measureHeight()
                })
        }
        viewModel?.let {
            it.get<List<HomeBannerData>>("homeBanner")?.observe(
                this,
                Observer { banners ->
                    try {
                        if (banners != null && banners.isNotEmpty()) {
                            hasBanner = true
                            homeBanner = banners

                            home_banner_group.visibility = View.VISIBLE
                            bannerAdapter?.setDatas(banners)
                            bannerAdapter?.notifyDataSetChanged()
                            // Jump to item 1 without animation, matching the start position set
                            // when the banner was built.
                            home_banner.setCurrentItem(1, false)
                        } else {
                            hasBanner = false
                            home_banner_group.visibility = View.GONE
                        }

                        sl_home.visibility = View.VISIBLE
                        no_network.visibility = View.GONE
                        measureHeight()
                    } catch (e: Exception) {
                        ZfLog.printStackTrace(e)
                    }
                })
        }

        // 首页弹窗 广告
        viewModel?.let {
            it.get<ApiException>("getHomeDialogBannerFail")?.observe(this,
                Observer {
                    isDialogInitAd = true
                    dialogShowHome()
                })
        }
        viewModel?.let {
            it.get<List<HomeBannerData>>("getHomeDialogBanner")?.observe(
                this,
                Observer { banners ->
                    isDialogInitAd = true
                    try {
                        dlAdList.clear()
                        if (banners != null && banners.isNotEmpty()) {
                            dlAdList.addAll(banners)
                        }
                        dialogShowHome()
                    } catch (e: Exception) {
                        ZfLog.printStackTrace(e)
                    }
                })
        }

        // 首页弹窗 资讯
        viewModel?.let {
            it.get<ApiException>("getHomeDialogUnreadFail")?.observe(this,
                Observer {
                    ZfLog.w(getTAG(), "资讯，获取数据失败！")
                    isDialogInitInfo = true
                    dialogShowHome()
                })
        }
        viewModel?.let {
            it.get<List<HomeDialogUnread>>("getHomeDialogUnread")?.observe(
                this,
                Observer { unreads ->
                    isDialogInitInfo = true
                    ZfLog.v(getTAG(), "资讯,原始size=" + unreads?.size)
                    try {
                        dlInfoList.clear()
                        if (unreads != null && unreads.isNotEmpty()) {
                            // 减去记录的
                            val recMsg = SpUtils.decodeSet("home_dialog_unread")
                            if (recMsg.isNotEmpty()) {
                                val calCloumList = mutableListOf<HomeDialogUnread>()
                                for (unread in unreads) {
                                    if (!recMsg.contains(unread.columnId.toString())) {
                                        calCloumList.add(unread)
                                    }
                                }
                                if (calCloumList.size > 0) {
                                    dlInfoList.addAll(calCloumList)
                                }
                            } else {
                                dlInfoList.addAll(unreads)
                            }
                        }

                        ZfLog.d(getTAG(), "资讯，显示size=" + dlInfoList.size)

                        dialogShowHome()
                    } catch (e: Exception) {
                        ZfLog.printStackTrace(e)
                    }
                })
        }

        // 直播 banner
        viewModel?.let {
            it.get<ApiException>("getHomeLiveBannerFail")?.observe(this,
                Observer {
                    ll_live_banner.visibility = View.GONE
                })
        }
        viewModel?.let {
            it.get<List<VideoLiveMsg>>("getHomeLiveBanner")?.observe(
                this,
                Observer { list -> // 先去除，再设置
                    homeLiveAdapter.list = ArrayList()
                    if (list != null && list.isNotEmpty()) {
                        homeLiveAdapter.list = ArrayList(list)
                    }
                    homeLiveAdapter.notifyDataSetChanged()
                    // Keeps every live page alive. With an empty list the count is 0, and
                    // ViewPager raises any limit below 1 to 1.
                    rv_teacher.offscreenPageLimit = homeLiveAdapter.count

                    if (list == null || list.isEmpty()) {
                        ll_live_banner.visibility = View.GONE
                    } else {
                        ll_live_banner.visibility = View.VISIBLE
                        rv_teacher.currentItem = 0
                    }
                })
        }

        // tab 标题
        viewModel?.let {
            it.get<ApiException>("getHomeTabFail")?.observe(
                this
            ) { error -> toast(error.statusDesc) }
        }
        viewModel?.let {
            it.get<List<HomeTabData>>("getHomeTab")?.observe(
                this,
                Observer { homeTabData ->
                var changeData = mutableListOf<TabData>()
                homeTabData?.let {
                    for (homeTab in homeTabData) {
                        // 1 精选，2 快讯，3 动态，4 特训营，5 牛股王，6问答
                        when (homeTab.id) {
                            1 ->
                                changeData.add(TabData("精选", homeTab.name))
                            2 ->
                                changeData.add(TabData("快讯", homeTab.name))
                            3 ->
                                changeData.add(TabData("动态", homeTab.name))
                            4 ->
                                changeData.add(TabData("特训营", homeTab.name))
                            5 ->
                                changeData.add(TabData("牛股王", homeTab.name))
                            6 ->
                                changeData.add(TabData("问答", homeTab.name))
                            else ->
                                Unit
                        }
                    }
                }
                // Merge with the tabs already shown. A tab whose key matches keeps its existing
                // TabData, and with it its fragment, and only takes the new name. Unmatched keys
                // are added as new tabs, and tabs the server no longer lists are dropped.
                if (childPageList.size > 0) {
                    val copyList = mutableListOf<TabData>()
                    // The loop iterates the list built from the server. Reassigning changeData
                    // inside the loop does not change what is iterated, and after the loop
                    // changeData holds the merged list in server order.
                    for (tabData in changeData) {
                        var findFlg = false
                        // 相同,保留原生数据，更新个别数据
                        for (pageData in childPageList) {
                            if (tabData.key == pageData.key) {
                                findFlg = true
                                pageData.name = tabData.name
                                copyList.add(pageData)

                                // 更新
                                val fragment = pageData.fragment
                                // A kept tab's fragment is told to refresh, because its page is
                                // not recreated.
                                if (fragment is ChildScroll) {
                                    fragment.updatePage()
                                }

                                break
                            }
                        }
                        if (!findFlg) {
                            // 新增
                            copyList.add(tabData)
                        }
                        changeData = copyList
                    }
                }

                    tabMagicView.visibility =  if(changeData.size>0) View.VISIBLE else View.GONE
                    tabMagicLine.visibility =  if(changeData.size>0) View.VISIBLE else View.GONE

                childPageList.clear()
                childPageList.addAll(changeData)

                childPageAdapter.notifyDataSetChanged()
                vp_home.setCurrentItem(0, false)
            })
        }

        // tab名称
        viewModel?.let {
            it.get<ApiException>("getHomeColumnsNameError")?.observe(
                this,
                Observer {
                    childPageList.clear()
                    childPageList.add(TabData("精选", "精选"))
                    childPageList.add(TabData("快讯", "快讯"))
                    childPageList.add(TabData("动态", "动态"))
                    childPageList.add(TabData("牛股王", "牛股王"))
                    // Error fallback to a fixed tab set. The "特训营" tab is added only in debug
                    // builds.
                    if (Apps.isDebug()) {
                        childPageList.add(TabData("特训营", "特训营"))
                    }

                    childPageAdapter.notifyDataSetChanged()
                    vp_home.setCurrentItem(0, true)
            })
        }
        viewModel?.let {
            it.get<String>("getHomeColumnsName")?.observe(
                this,
                Observer {
                    childPageList.clear()
                    childPageList.add(TabData("精选", "精选"))
                    childPageList.add(TabData("快讯", "快讯"))
                    childPageList.add(TabData("动态", "动态"))
                    childPageList.add(TabData("特训营", "特训营"))

                    childPageAdapter.notifyDataSetChanged()
                    vp_home.setCurrentItem(0, true)
                })
        }

        // 短线vip 按钮
        viewModel?.let {
            it.get<ApiException>("vipButtonFail")?.observe(
                this,
                Observer {
                    shortVipState = -1
                    StatisticsCons.shortVipButton = false
                    shortVipGp.visibility = View.GONE
                })
        }
        viewModel?.let {
            it.get<VipButton>("vipButton")?.observe(
                this,
                Observer {
                    shortVipState = 1
                    StatisticsCons.shortVipButton = true
                    if (it != null && it.img.isNotEmpty()) {
                        Glide.with(requireActivity())
                            .asBitmap()
                            .load(it.img)
                            .error(R.mipmap.shortvip_home_ico)
                            .into(shortVipImg)
                    } else {
                        shortVipImg.setImageResource(R.mipmap.shortvip_home_ico)
                    }
                    shortVipGp.visibility = View.VISIBLE
                })
        }

        // vip 信息
        viewModel?.let {
            it.get<ApiException>("getVipInfoFail")?.observe(
                this,
                Observer {
                    shortVipState = -1
                    StatisticsCons.vipInfo = null
                    shortVipGp.visibility = View.GONE
                })
        }
        viewModel?.let {
            it.get<VipInfo>("getVipInfo")?.observe(
                this,
                Observer {
                    shortVipState = 1
                    StatisticsCons.vipInfo = it

                    if (it != null) {
                        // 测试条件下，默认显示，启动VIP类型为1
                        if (Apps.isDebug()) {
                            // Debug builds treat level 0 as level 1, so the button and its icon
                            // show for testing.
                            if (it.goodsLevel == 0) {
                                it.goodsLevel = 1
                            }
                        }
                        // 替换图片
                        for (img in StatisticsCons.imgUrls) {
                            if ("image_list" == img.dictType) {

                                if (it.goodsLevel == 1 && img.dictLabel == "home_button_1") {
                                    it.icoUrl = img.dictValue
                                    break
                                } else if (it.goodsLevel == 2 && img.dictLabel == "home_button_2") {
                                    it.icoUrl = img.dictValue
                                    break
                                } else if (it.goodsLevel == 3 && img.dictLabel == "home_button_3") {
                                    it.icoUrl = img.dictValue
                                    break
                                }
                            }
                        }
                    }

                    ZfLog.v(
                        getTAG(),
                        it?.name + ",level=" + it?.goodsLevel + ",bgImg=" + it?.img + ",icoImg=" + it?.icoUrl
                    )
                    // Only levels 1 to 3 show the button. A null result or any other level hides
                    // it.
                    if (it != null && (it.goodsLevel == 1 || it.goodsLevel == 2 || it.goodsLevel == 3)) {
                        if (TextUtils.isEmpty(it.icoUrl)) {
                            shortVipImg.setImageResource(R.mipmap.shortvip_home_ico)
                        } else {
                            Glide.with(requireActivity())
                                .asBitmap()
                                .load(it.icoUrl)
                                .error(R.mipmap.shortvip_home_ico)
                                .into(shortVipImg)
                        }

                        shortVipGp.visibility = View.VISIBLE
                    } else {
                        shortVipGp.visibility = View.GONE
                    }

                    // Posted after every successful result, including a null one, so listeners
                    // re-read StatisticsCons.vipInfo.
                    EventBusUtils.post(UserEvent(UserEvent.TYPE_LEVEL))
                })
        }
    }

    private fun initTitle() {
        title_group.setPadding(
            0, DisplayUtil.getStatusHeight(), 0,
            0
        )
        ll_top.setPadding(
            0, DisplayUtil.getTitleAllHeight().toInt(), 0,
            0
        )
        appBarLayout?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            var lastAlpha = 0f
            override fun onOffsetChanged(appBarLyoutTemp: AppBarLayout, verticalOffset: Int) {
                // verticalOffset is 0 when fully expanded and grows negative while collapsing.
                // With titleAllHeight 200 and offset -100, alpha is 0.5, and it passes 1 once the
                // bar has scrolled past the title height.
                val alpha = -1f * verticalOffset / DisplayUtil.getTitleAllHeight()
                // Once lastAlpha has reached 1, further scrolling with alpha at or above 1 skips
                // the recolouring. Any alpha below 1 resumes it.
                if (alpha < 1 || lastAlpha < 1) {
                    // Clamp to 1, so the colour helpers never get a fraction above full opacity.
                    if (alpha > 1) {
                        lastAlpha = 1f
                    } else {
                        lastAlpha = alpha
                    }
                    val bgColor = DisplayUtil.getColorAlpha(
                        lastAlpha,
                        DisplayUtil.getColor(R.color.app_white_bg)
                    )
                    val lineColor = DisplayUtil.getFractionColor(
                        lastAlpha,
                        R.color.app_white_bg,
                        R.color.app_gray_line
                    )
                    toolbar.setBackgroundColor(bgColor)
                    searchGp.setBackgroundColor(lineColor)
                    title_line2.alpha = lastAlpha
                }

                // Visible height of the app bar below the toolbar. When the part above the tab
                // group is 50dp or less, the page counts as scrolled to the tabs.
                val scrollHeight = appBarLayout.height + verticalOffset - toolbar.height
                val enableScrollTop = scrollHeight - tabGroup.height <= DisplayUtil.dpToPx(50)
                if (enableScrollTop) {
                    // scrollState makes the activity callback fire only on a change, not on every
                    // offset event.
                    if (!scrollState) {
                        scrollState = true
                        (activity as MainActivity?)!!.isShow(true)
                    }
                    // shortVipState: -1 means the button is hidden or its data failed, 1 means it
                    // sits at rest, and 2 means it has slid aside. Only 1 and 2 swap here, so a
                    // hidden button never animates.
                    if (shortVipState == 1) {
                        shortVipState = 2
                        startShortVipButtonAnimator(true)
                    }
                } else {
                    if (scrollState) {
                        scrollState = false
                        (activity as MainActivity?)!!.isShow(false)
                    }
                    if (shortVipState == 2) {
                        shortVipState = 1
                        startShortVipButtonAnimator(false)

                        var layoutParams =
                            shortVipGp.layoutParams as RelativeLayout.LayoutParams
                        // After sliding back, set the end margin equal to the start margin and
                        // restore full opacity. Reassigning layoutParams applies the change.
                        layoutParams.marginEnd = layoutParams.marginStart

                        shortVipGp.alpha = 1f
                        shortVipGp.layoutParams = layoutParams
                    }
                }
            }
        })
        rl_home?.setOnRefreshListener {
            getData()
        }
        rl_home?.isEnableLoadMore = false

        iv_all_teacher.setOnClickListener {
            LiveChatPaperActivity.toLivePaper(requireContext(), 4, "")
        }

        shortVipGp.visibility = if (StatisticsCons.shortVipButton) View.VISIBLE else View.GONE
        shortVipGp.setOnAntiShakeClickListener {
            if (StatisticsCons.vipInfo != null) {
                // Levels 1 and 2 open the VIP center and level 3 opens the short-line VIP page.
                // Other levels only log, and a null vipInfo makes the tap do nothing.
                when (StatisticsCons.vipInfo!!.goodsLevel) {
                    // vip中心
                    1, 2 -> {
                        VipCenterActivity.toSelf(requireContext())
                    }

                    // 短线vip
                    3 -> {
                        ShortVipActivity.toSelfPage(requireContext())
                    }
                    else -> {
                        ZfLog.w(getTAG(), "无点击事件,goodsLevel=" + StatisticsCons.vipInfo!!.goodsLevel)
                    }
                }
            }
        }
    }

    private fun getData() {
        ZfLog.e(ApiClient.TAG + "_AppInfo", "-----------------------------------------------------------------------------")
        if (SpUtils.foreverMv().getInt("seq_not_index_count", 0) > 0) {
            ZfLog.e(ApiClient.TAG + "_AppInfo", "这不科学(seq)：" + SpUtils.foreverMv().getInt("seq_not_index_count", 0))
        }
        ZfLog.e(ApiClient.TAG + "_AppInfo", "JPush RegistrationID: " + PreferenceUtil.getPreferenceByKey("umeng"))
        ZfLog.e(ApiClient.TAG + "_AppInfo", "-----------------------------------------------------------------------------")

        // 轮播图
        viewModel?.getBanner(1)

        // The ad dialog is fetched only on the day's first visit and only until its result
        // arrives. The info dialog is fetched until its first result, success or failure.
        if (isDayFirst && !isDialogInitAd) {
            viewModel?.getHomeDialogBanner()
        }
        if (!isDialogInitInfo) {
            viewModel?.getHomeDialogUnread()
        }

        // 首页功能
        param.clear()
        viewModel?.getFunction(param)

        // 首页直播轮播
        viewModel?.getLiveBanner(param)

        // 主要内容，分类名称
        viewModel?.getHomeTab()

        // 所有讲师直播
        viewModel?.getHomeLiveBanner(mutableMapOf())

        // vip 信息
        viewModel?.getVipInfo()

        // The refresh spinner is closed right after the requests are sent, without waiting for
        // their results.
        rl_home?.finishRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        composedDisposable.clear()
    }

    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        // Only page 1 triggers a reload. Load-more is switched off for this page.
        if (pageIndex == 1) {
            selectPosition = 0
            getData()
            refreshLoad?.finishRefreshLoad()
        }
    }

    override fun onTitleAction(actionType: Int) {
        if (actionType == 1) {
            UserSelfInfoActivity.toSelf(context, 1)
        } else if (actionType == 3) {
            if (AppHelper.isAppLogin()) {
                SearchPageActivity.toSearch(context)
            } else {
                AppHelper.toLoginPage(requireContext())
            }
        } else if (actionType == 2) {
            SearchPageActivity.toSearch(context)
        }
    }

    override fun onCLick(fromType: Int, columnId: Int, jumpUrl: String) {
        onTitleAction(3)
    }

    private fun setTitleHead() {
        val avatar = getAvatar(this)
        SimpleLoader.loadImage(home_title_head, avatar, R.mipmap.touxiang)
    }

    fun setScrollToTop() {
        if (sl_home != null) {
            val params =
                appBarLayout!!.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior
            if (behavior is AppBarLayout.Behavior) {
                behavior.topAndBottomOffset = 0
            }
        }
    }

    fun scrollToNews() {}
    override fun onPageChange(position: Int) {}
    override fun onDataClick(data: HomeBannerData) {
        if (AppHelper.authAndToTwings(requireContext(), viewModel, data)) {
            return
        }

        homeBannerData = data
        val param: MutableMap<String, Any?> = mutableMapOf<String, Any?>()

        // Each content type takes its id from a different field. Types not listed send only the
        // type with no id.
        when (data.contentType) {
            1 -> param["id"] = data.advisoryColumnId
            2, 3, 4, 13 -> param["id"] = data.contentId ?: 0
            8 -> param["id"] = data.technicalIndexId
            9 -> param["id"] = data.stockPoolId
        }

        param["type"] = data.contentType

        viewModel?.getAuth1(param as Map<String, Any>, object : ModuleNetViewModel.OnGetAuthListener {
            override fun success() {
                // hasAuth is set on the stored item before navigating, so the next screen sees it
                // as authorised.
                homeBannerData?.hasAuth = 1

                AppHelper.toTwings(requireContext(), homeBannerData)
            }

            override fun error(msg: ApiException?) {
                // Both status codes lead to the same study page with type "6". Other errors, and a
                // null error, do nothing.
                if (msg != null && msg.statusCode == 10001009) {
                    AppHelper.goToStudy(
                        requireContext(),
                        homeBannerData?.contentId ?: "",
                        "6"
                    )
                } else if (msg != null && msg.statusCode == 10001005) {
                    AppHelper.goToStudy(
                        requireContext(),
                        homeBannerData?.contentId ?: "",
                        "6"
                    )
                }
            }
        })
    }

    override fun select(position: Int) {
        selectPosition = position
        vp_home.currentItem = position
    }

    override fun changeHeight(height: Int, position: Int) {
        try {

            // Height changes apply only from the selected tab's page, or from position -1 while
            // tab 2 is selected. They are capped at 4000 px.
            if (selectPosition == position || selectPosition == 2 && position == -1) {
                var heightFinal = height

                if (heightFinal > 4000) {
                    heightFinal = 4000
                }

                val layoutParams = vp_home.layoutParams
                layoutParams.height = heightFinal
            }
        } catch (e: java.lang.Exception) {
        }
    }

    override fun changeTab(position: Int) {
        vp_home.currentItem = position
        // Forces selectPosition to 1 whatever position was requested, so later changeHeight calls
        // are accepted only from position 1.
        selectPosition = 1
        val layoutParams = vp_home.layoutParams
        layoutParams.height = noAuthHeight
        vp_home.layoutParams = layoutParams
    }

    /**
     * 短线vip 动画
     */
    private var shortVipInAnimator = ValueAnimator.ofFloat(1f, 0f)
    private var shortVipOutAnimator = ValueAnimator.ofFloat(1f, 0f)
    private var shortVipGpStartX = 0f
    private var shortVipGpEndX = 0f
    private fun startShortVipButtonAnimator(inSide: Boolean) {
        if (inSide) {

            if (shortVipOutAnimator.isRunning) {
                shortVipOutAnimator.cancel()
            } else {
                // The resting x is captured only when no slide-out is running. Cancelling a
                // slide-out partway keeps the original resting x as the return target.
                shortVipGpStartX = shortVipGp.x
                val layoutParams =
                    shortVipGp.layoutParams as RelativeLayout.LayoutParams
                // Target x pushes the button half its width plus its end margin toward the end.
                // For x = 900, width 120 and marginEnd 30, the target is 990.
                shortVipGpEndX = shortVipGpStartX + (shortVipGp.width / 2f) + layoutParams.marginEnd
            }

            if (!shortVipInAnimator.isRunning) {
                val startX = shortVipGp.x;

                val totalDistance = startX - shortVipGpEndX
                shortVipInAnimator.addUpdateListener { valueAnimator ->
                    shortVipGp.x =
                        shortVipGpEndX + totalDistance * (valueAnimator.animatedValue as Float)
                }
                shortVipInAnimator.duration = 500
                shortVipInAnimator.start()
            }
        } else {
            // Stop a running slide-in first, so two animators never write x at the same time.
            if (shortVipInAnimator.isRunning) {
                shortVipInAnimator.cancel()
            }

            if (!shortVipOutAnimator.isRunning) {
                // The reverse slide runs from wherever the button is now back to the captured
                // resting x, over the same 500 ms.
                val endX = shortVipGp.x
                val totalDistance = endX - shortVipGpStartX
                shortVipOutAnimator.addUpdateListener { valueAnimator ->
                    shortVipGp.x =
                        shortVipGpStartX + totalDistance * (valueAnimator.animatedValue as Float)
                }
                shortVipOutAnimator.duration = 500
                shortVipOutAnimator.start()
            }
        }
    }

    /**
     * 依次显示首页弹窗：当日首次的广告优先，其后显示一条未读资讯
     */
    private fun dialogShowHome() {
        ZfLog.v(
            getTAG(),
            "dialogShowHome(),isDayFirst=" + isDayFirst + ",isMainDialogDismiss=" + isMainDialogDismiss +
                    ",dialogHome=" + dialogHome?.isShowing
        )
        if (!isMainDialogDismiss) {
            return
        }
        if (dialogHome != null && dialogHome?.isShowing == true) {
            return
        }
        if (!isDialogInitAd) {
            return
        }
        if (!AppHelper.isAppLogin()) {
            return
        }
        if (isDayFirst && dlAdList.size > 0) {
            ZfLog.d(getTAG(), "dialogShowHome(),广告")
            // Each ad is removed as it is shown. The second callback calls this method again,
            // which chains the next ad, or the info dialog once the ads run out.
            val adData = dlAdList.removeAt(0)
            val dialog = HomeDialog(requireContext(), adData.imgUrl, adData,
                object : HomeDialog.Click<HomeBannerData> {
                    override fun onClick(dialog: Dialog, data: HomeBannerData?, viewId: Int) {
                        AppHelper.toTwings(requireContext(), data)
                    }
                },
                object : HomeDialog.Click<HomeBannerData> {
                    override fun onClick(dialog: Dialog, data: HomeBannerData?, viewId: Int) {
                        dialogShowHome()
                    }
                })
            dialog.show()
            dialogHome = dialog
            return
        }
        // From here on, ads are finished for this instance, so later calls go straight to the info
        // dialog.
        isDayFirst = false
        if (dlInfoList.size > 0) {
            ZfLog.d(getTAG(), "dialogShowHome(),资讯")
            val unread = dlInfoList.removeAt(0)
            // Only the first unread item is shown. The rest are dropped until the next
            // getHomeDialogUnread result refills the list.
            dlInfoList.clear()
            val dialog = HomeDialog(requireContext(), unread.title ?: "", unread.content ?: "", "查看", unread,
                object : HomeDialog.Click<HomeDialogUnread> {
                    override fun onClick(dialog: Dialog, data: HomeDialogUnread?, viewId: Int) {
                        AppWebActivity.toAppWeb(context, data?.url!!)
                    }
                },
                object : HomeDialog.Click<HomeDialogUnread> {
                    override fun onClick(dialog: Dialog, data: HomeDialogUnread?, viewId: Int) {
                        // 记录已读的栏目
                        if (data != null) {
                            // Record the column id as a string, in the same form the unread filter
                            // checks, so this column is skipped on later loads until the next
                            // day's first visit clears the set.
                            val set = SpUtils.decodeSet("home_dialog_unread")
                            set.add(data.columnId.toString())
                            SpUtils.encodeSet("home_dialog_unread", set)
                        }
                        dialogShowHome()
                    }
                })
            dialog.show()
            dialogHome = dialog
        }
    }

    override fun getStatRootId(): Int {
        return R.id.home_state_root
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

    fun measureHeight() {}

    private var selectPosition = 0

    /**
     * tab页 短线vip按钮状态
     */
    private var shortVipState = -1
    // 首次进入 显示短线vip 没有动画，再回顶部，也没有动画，只有滚动才有动画
    /**
     * tab页 滚动时的状态
     */
    private var scrollState = false

    private var param: MutableMap<String, Any?> = LinkedHashMap()

    /**
     * 首页功能
     */
    private var pageSize = 10
    private var currentPage = 1
    /**
     * Entries per function page. funPageMax caps the number of pages, so at most 20 entries show,
     * "全部" included.
     */
    private var funPageSize = 10
    private var funPageMax = 2
    private var bannerAdapter: HomeBannerAdapter? = null
    private val composedDisposable: CompositeDisposable by lazy { CompositeDisposable() }
    private var homeChildPageList: List<HomePageChild?> = ArrayList()

    /**
     * 功能模块布局
     */
    private var noAuthHeight = 0
    private var homeModuleAdapter: HomeModulePagerAdapter? = null
    private var funRvAdapter: HomeFuctionRvAdapter? = null
    private var homeFragmentPagerAdapter: HomeFragmentPagerAdapter? = null
    private var homeColumnsData: MutableList<HomeTabData> = ArrayList()

    private var viewModel: MainViewModel? = null

    private var childPageTabAdapter: HomeColumnsTabAdapter? = null

    private lateinit var childPageAdapter: SimpleTabPagerAdapter<TabData>

    // 首页直播
    private lateinit var homeLiveAdapter: SimplePosPagerAdapter<VideoLiveMsg>

    // 首页功能
    private var funViewPagerAdapter: SimplePosPagerAdapter<List<HomeBannerData>>?=null
    private var funPageList: MutableList<List<HomeBannerData>> = ArrayList()
    private var childPageList: MutableList<TabData> = ArrayList()

    private var dialogHome: Dialog? = null // 首页弹窗
    /**
     * Computed when the fragment object is built, before initData stores today's date, so it stays
     * true for this whole instance on the day's first visit. Debug builds never count as the day's
     * first visit.
     */
    private var isDayFirst = !Apps.isDebug() && SpUtils.decodeString("home_dialog_date", "") != DateUtil.formatDate(System.currentTimeMillis(), "yyyyMMdd")

    /**
     * 进入界面，第一次维护广告弹窗
     */
    private var isDialogInitAd = !isDayFirst

    /**
     * 进入界面，第一次维护资讯弹窗
     */
    private var isDialogInitInfo = false

    /**
     * Stays false until a MainDialogEvent arrives, so no home dialog can appear before the main
     * activity reports on its own dialog.
     */
    private var isMainDialogDismiss = false
    private var dlAdList: MutableList<HomeBannerData> = ArrayList()
    private var dlInfoList: MutableList<HomeDialogUnread> = ArrayList()

    /**
     * 轮播图
     */
    private var homeBannerData: HomeBannerData? = null
    private var homeBanner: List<HomeBannerData> = ArrayList()
    private var duJiaCatch: MutableList<Any> = ArrayList()
    private var liveBanner: MutableList<HomeLiveData> = ArrayList()
    private var hasBanner = true
}

/*
 * Shows a ranking screen built from list data fetched through two view models. Its parts are a
 * title bar that fades in as the app bar scrolls, a rolling list of news records, a horizontal
 * style filter, three top cards and a ViewPager of ImitateChildFragment tabs. initData builds the
 * adapters first, then the view models and their observers, and only then fires the requests,
 * because the null-safe request calls do nothing until initHttp assigns the view models. Each list
 * result goes to every tab fragment with the sort in sortType, and selectStyle decides whether the
 * request carries a style filter. Child fragments report their height back through changeHeight,
 * and the stored height is passed on to onHeightChange whenever this fragment becomes visible.
 */
package com.garvetix.tougu.ui.stockpool.imitate

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.glides.SimpleLoader
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.tougu.R
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.ImitateListData
import com.garvetix.appmodule.data.SelfRecord
import com.garvetix.appmodule.data.StyleBean
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.tougu.adapter.AutoImitateAdapter
import com.garvetix.tougu.adapter.AutoSimpleAdapter
import com.garvetix.tougu.adapter.ImitatePagerAdapter
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.adapter.SimpleTabPagerAdapter
import com.garvetix.tougu.data.TabData
import com.garvetix.tougu.data.enum_.ImitateSort
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.main.child.OnHeightChange
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingViewModel
import com.garvetix.tougu.utils.AppHelper
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.weiget.AutoPollRecyclerView
import com.garvetix.tougu.weiget.tab.SimpleTabNavigator

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

import kotlin.math.max

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

/**
 * The no-argument primary constructor is the one the system uses to recreate the fragment. The
 * class also acts as an OnHeightChange so that the tab fragments can report their content height
 * back to it.
 */
class ImitateTeacherFragment() : ModuleFragment(), OnHeightChange {
    override fun getContentId(): Int = R.layout.fragment_imitate_teacher
    /**
     * Holds the first comma-separated part of the string that arrives under "getImitateListTitle".
     * It is shown as the title here and is also handed to the host activity.
     */
    private var mtitle: String = ""
    @Deprecated("v2.7废弃")
    private var imitatePagerAdapter: ImitatePagerAdapter? = null
    private var childPageAdapter: SimpleTabPagerAdapter<TabData>? = null
    private var kingViewModel: KingViewModel? = null
    private var viewModel: MainViewModel? = null
    @Deprecated("v2.7废弃")
    private var imitateGoodsAdapter: AutoImitateAdapter? = null

    /**
     * Holds the last height computed in changeHeight, or 1500 until a child reports one.
     * onSupportVisible forwards it together with pageSubType.
     */
    private var height = 1500
    /**
     * Holds the sort shared with every tab fragment. The two sort headers toggle it, and each new
     * list result resets it to ProfitRateDes.
     */
    private var sortType = ImitateSort.ProfitRateDes
    private var styleAdapter: SimpleBaseAdapter<StyleBean>? = null
    /**
     * Holds the style entry whose flag is set. It starts as the "all" entry, which is put at the
     * front of the style list and adds no style parameter to the list request.
     */
    private var selectStyle = StyleBean("all", "全部", true)
    private var autoInfoAdapter: AutoSimpleAdapter<SelfRecord>? = null
    /**
     * This card and the two below hold the best entry for their measure. Each is set back to null
     * when the list has no positive value for it, and the card's click handler then does nothing.
     */
    private var allRate: ImitateListData? = null
    private var fifteenSuccessRate: ImitateListData? = null
    private var fifteenProfitRate: ImitateListData? = null
    /**
     * The listener is read when each tab fragment is created, so a listener set after a tab is
     * built does not reach that tab. onSupportVisible reads the current value.
     */
    private var onHeightChange: OnHeightChange? = null

    override var isImmersionBarEnabled = true

    override var isImmersionStatusDark = false

    override fun isCanShowStutus(): Boolean {
        return false
    }


    /**
     * pageSubType picks the layout branch in initRecycler: 0 builds three tabs and 3 builds a
     * single bare tab. Fragments built this way also start with the immersion bar turned off.
     */
    constructor(pageSubType: Int = PAGE_TYPE_DEF) : this() {
        this.pageSubType = pageSubType
        isImmersionBarEnabled = false
    }

    // The system rebuilds this fragment through the no-argument constructor: both values come back
    // from the saved state.
    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            pageSubType = savedInstanceState.getInt("pageSubType", pageSubType)
            isImmersionBarEnabled = savedInstanceState.getBoolean("isImmersionBarEnabled", isImmersionBarEnabled)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read back in onCreate, or a recreated fragment falls back
        // to the defaults.
        outState.putInt("pageSubType", pageSubType)
        outState.putBoolean("isImmersionBarEnabled", isImmersionBarEnabled)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the ranking refetches each time the screen comes back. The call
        // does nothing if the view models are not assigned yet.
        httpGetImitateList()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The listener is passed to tab fragments that are created later and is called from
     * onSupportVisible.
     */
    fun setListener(onHeightChange: OnHeightChange){
        this.onHeightChange = onHeightChange
    }

    private var changePosition = 0

    override fun isNeedRefload(): Boolean {
        return false
    }

    /**
     * Only the values 0 and 3 have a branch in initRecycler.
     */
    private var pageSubType = PAGE_TYPE_DEF


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Pads the top block by the full title height plus 16dp so that it starts below the title
        // bar drawn over it.
        requireView().findViewById<LinearLayout>(R.id.ll_top).setPadding(0,DisplayUtil.getTitleAllHeight()+ DisplayUtil.dpToPxInt(16),0,0)
        initTitleBlackAndWhite("王牌特训营")

        // The order matters here. initRecycler creates the adapters that the observers in initHttp
        // fill, and initHttp must assign the view models before the two requests below can send
        // anything.
        initRecycler()
        initPageView()
        initHttp()
        httpGetNewListData()
        httGetSimulationStyle()
    }

    @Deprecated("v2.7删除")
    private fun httpGetImitateGood() {
        kingViewModel?.getImitateGood()
    }

    /**
     * With the "all" entry selected the map stays empty. Any other entry adds its id under
     * "style", for example a selected id "s1" sends {style=s1}.
     */
    fun httpGetImitateList() {
        val map = HashMap<String, Any>()
        if (selectStyle.id != "all") {
            map.put("style", selectStyle.id)
        }
        kingViewModel?.getImitateList(map)
    }

    private fun httGetSimulationStyle() {
        kingViewModel?.getSimulationStyle()
    }

    /**
     * Asks for the first page of three records in column "107". LinkedHashMap keeps the parameters
     * in the order they are inserted.
     */
    private fun httpGetNewListData() {
        val map = LinkedHashMap<String, Any>()
        map.put("columnId", "107")
        map.put("page", 1)
        map.put("size", 3)
        viewModel?.getNewListData(map)
    }

    /**
     * The right-hand text is hidden whenever menu is null or empty, which is the case in the only
     * call here. Both right-hand views forward their clicks to menuClick, and back closes the
     * activity. heightView sets the scroll distance needed for the title to become fully opaque.
     */
    private fun initTitleBlackAndWhite(
        title: String,
        menu: String? = null,
        menuClick: View.OnClickListener? = null,
        menuClick2: View.OnClickListener? = null,
        heightView: View = requireView().findViewById<LinearLayout>(R.id.base_title_bar)
    ) {
        requireView().findViewById<TextView>(R.id.base_title_name).text = title
        requireView().findViewById<TextView>(R.id.base_title_right_tv).text = menu
        requireView().findViewById<TextView>(R.id.base_title_right_tv).isVisible = !menu.isNullOrEmpty()
        requireView().findViewById<ImageView>(R.id.base_title_back).setOnAntiShakeClickListener {
            requireActivity().finish()
        }
        requireView().findViewById<TextView>(R.id.base_title_right_tv)
            .setOnAntiShakeClickListener {
                menuClick?.onClick(it)
            }
        requireView().findViewById<ImageView>(R.id.base_title_right)
            .setOnAntiShakeClickListener {
                menuClick?.onClick(it)
            }
        DisplayUtil.setStatusViewHeight(requireView().findViewById<View>(R.id.base_status))

        // Starts the title bar at alpha 0, fully see-through, before any scroll offset has been
        // reported.
        DisplayUtil.setWhiteTitlePushColor(
            0f,
            requireView().findViewById<LinearLayout>(R.id.base_title_bar),
            requireView().findViewById<TextView>(R.id.base_title_name),
            requireView().findViewById<ImageView>(R.id.base_title_back),
            null,
            requireView().findViewById<TextView>(R.id.base_title_right_tv),
            null,
            requireView().findViewById<View>(R.id.base_title_line)
        )

        requireView().findViewById<AppBarLayout>(R.id.appBarLayout)?.addOnOffsetChangedListener(object :
            AppBarLayout.OnOffsetChangedListener {
            var lastAlpha: Float = 0F
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // verticalOffset is zero or negative, so the alpha grows as the bar collapses. For
                // example, an offset of -60 with a divisor of max(title height, view height) equal
                // to 120 gives an alpha of 0.5. Taking the max keeps the fade from finishing over
                // a shorter distance than the title height.
                val alpha =
                    -verticalOffset.toFloat() / max(DisplayUtil.getTitleAllHeight(), heightView.height)
                // Once a pass has clamped the alpha to 1, later offsets that are still past full
                // collapse are skipped. Any offset that brings the alpha back below 1 repaints the
                // bar.
                if (alpha < 1f || lastAlpha < 1f) {
                    lastAlpha = if (alpha > 1f) 1f else alpha
                    DisplayUtil.setWhiteTitlePushColor(
                        lastAlpha,
                        requireView().findViewById<LinearLayout>(R.id.base_title_bar),
                        requireView().findViewById<TextView>(R.id.base_title_name),
                        requireView().findViewById<ImageView>(R.id.base_title_back),
                        null,
                        requireView().findViewById<TextView>(R.id.base_title_right_tv),
                        null,
                        requireView().findViewById<View>(R.id.base_title_line)
                    )

                    // The status bar text style flips when the raw alpha passes 0.5, that is,
                    // halfway through the fade.
                    DisplayUtil.changeStatusTxtColor(this@ImitateTeacherFragment, alpha > 0.5f)
                }
            }
        })

    }

    private fun initRecycler() {
        when(pageSubType){
            0->{
                childPageAdapter = object : SimpleTabPagerAdapter<TabData>(
                    childFragmentManager, mutableListOf(
                        TabData("总榜", "总榜"), TabData("15日榜", "15日榜"), TabData("7日榜", "7日榜"))
                ) {
                    // Every key builds the same kind of child. The tab position (0, 1 or 2) is
                    // what tells the three children apart.
                    override fun onNewFragment(position: Int, item: TabData): Fragment {
                        when (item.key) {
                            "7日榜" -> {
                                return ImitateChildFragment(position, onHeightChange)
                            }
                            "15日榜" -> {
                                return ImitateChildFragment(position, onHeightChange)
                            }
                            else -> {
                                return ImitateChildFragment(position, onHeightChange)
                            }
                        }
                    }

                    override fun getPageTitle(position: Int): CharSequence {
                        return list[position].name
                    }
                }

                requireView().findViewById<LinearLayout>(R.id.ll_tab).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_niugu).measure(0, 0);
            }
            3->{
                childPageAdapter = object : SimpleTabPagerAdapter<TabData>(
                    childFragmentManager, mutableListOf(
                        TabData("总榜", "总榜")
                    )
                ) {
                    override fun onNewFragment(position: Int, item: TabData): Fragment {
                        // The single tab passes the fixed value 3, the same as PAGE_TYPE_IMITATE,
                        // rather than its position 0.
                        return ImitateChildFragment(3, onHeightChange)
                    }

                    override fun getPageTitle(position: Int): CharSequence {
                        return list[position].name
                    }
                }
                // This mode shows only the pager. The top cards, the news block and the tab strip
                // are all hidden.
                requireView().findViewById<LinearLayout>(R.id.ll_top).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_niugu).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_tab).visibility = View.GONE
            }
        }


        // Each row shows the record title. A tap opens the record's url in the in-app web page
        // only when the url is not empty.
        autoInfoAdapter =
            object : AutoSimpleAdapter<SelfRecord>(requireContext(), R.layout.item_text_imitate_info, ArrayList()) {
                override fun onConvert(
                    holder: ItemView?,
                    item: SelfRecord,
                    position: Int,
                    itemCount: Int
                ) {
                    holder?.setText(com.garvetix.appmodule.R.id.nameTxt, item.title)
                    holder?.getView<View>(R.id.nameTxt).setOnAntiShakeClickListener {
                        if (!TextUtils.isEmpty(item.url)) {
                                AppWebActivity.toAppWeb(requireContext(), item.url!!)
                        }
                    }
                }
            }
        requireView().findViewById<AutoPollRecyclerView>(R.id.rv_goods).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<AutoPollRecyclerView>(R.id.rv_goods).adapter =
            autoInfoAdapter

        requireView().findViewById<ViewPager>(R.id.childViewPager).adapter = childPageAdapter
        // Sets the offscreen limit to the tab count so that every tab fragment stays alive once
        // created. This lets the sort and list pushes below find each of them.
        requireView().findViewById<ViewPager>(R.id.childViewPager).offscreenPageLimit =
            childPageAdapter?.count!!
        // Selected and unselected tabs share a text size of 16, so switching tabs does not change
        // the text size.
        requireView().findViewById<MagicIndicator>(R.id.tabMagicView)
            .navigator = object : SimpleTabNavigator(requireContext(), requireView().findViewById<ViewPager>(R.id.childViewPager), 1, false) {
            init {
                textSize = 16f
                textSelectSize = 16f
            }
        }
        ViewPagerHelper.bind(
            requireView().findViewById<MagicIndicator>(R.id.tabMagicView),
            requireView().findViewById<ViewPager>(R.id.childViewPager)
        )
        // Syncs the indicator to the pager's current page, since no page-change event fires for
        // the first page.
        requireView().findViewById<MagicIndicator>(R.id.tabMagicView)
            .onPageSelected(requireView().findViewById<ViewPager>(R.id.childViewPager).currentItem)

        // Keeps exactly one entry flagged. Tapping the flagged entry does nothing; tapping another
        // moves the flag to it, redraws the list and refetches the list with that style.
        styleAdapter =
            object : SimpleBaseAdapter<StyleBean>(requireContext(), R.layout.item_tab_btn) {
                override fun onConvert(
                    holder: ItemView?,
                    item: StyleBean,
                    position: Int,
                    itemCount: Int
                ) {
                    holder?.setTextColorId(
                        com.garvetix.appmodule.R.id.nameTxt,
                        if (item.select) R.color.blue_3C7CE6 else R.color.black_000000_60
                    )
                    holder?.setBackgroundRes(
                        com.garvetix.appmodule.R.id.nameTxt,
                        if (item.select) R.drawable.btn_solid_radius2_blue_a10 else R.drawable.btn_solid_radius4_gray
                    )

                    holder?.setText(com.garvetix.appmodule.R.id.nameTxt, item.name)
                    holder?.getView<View>(R.id.nameTxt).setOnAntiShakeClickListener {

                        if (selectStyle == item) {
                        } else {
                            // Clears the old flag before setting the new one, so two chips never
                            // show as selected at the same time.
                            selectStyle.select = false
                            item.select = true
                            selectStyle = item

                            notifyDataSetChanged()

                            httpGetImitateList()
                        }
                    }
                }
            }

        requireView().findViewById<RecyclerView>(R.id.styleRecycler).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.styleRecycler).adapter = styleAdapter
    }

    private fun initPageView() {
        // The refresh spinner is closed at once, before the new data arrives. The list observer
        // then pushes the fresh data to the tabs.
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableLoadMore(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableRefresh(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).finishRefresh()
                httpGetImitateList()
            }
        })

        requireView().findViewById<ImageView>(R.id.iv_niugu).setOnAntiShakeClickListener {
        }

        // Tapping the profit header while it is in ProfitRateDes switches it to ProfitRateAsc.
        // From any other state, including either success sort, it switches to ProfitRateDes. The
        // success icon goes back to neutral either way.
        requireView().findViewById<LinearLayout>(R.id.tv_sort_shouyi).setOnAntiShakeClickListener {
            requireView().findViewById<ImageView>(R.id.iv_success).setBackgroundDrawable(resources.getDrawable(R.mipmap.sort_nor));
            if (sortType == ImitateSort.ProfitRateDes) {
                sortType = ImitateSort.ProfitRateAsc
                requireView().findViewById<ImageView>(R.id.iv_shouyi).setBackgroundDrawable(resources.getDrawable(R.mipmap.sort_up));
            } else {
                sortType = ImitateSort.ProfitRateDes
                requireView().findViewById<ImageView>(R.id.iv_shouyi).setBackgroundDrawable(resources.getDrawable(R.mipmap.sort_down));
            }

            // Tabs whose fragment is not an ImitateChildFragment, such as one not created yet, are
            // skipped.
            childPageAdapter?.list!!.forEach {
                if (it.fragment is ImitateChildFragment) {
                    (it.fragment as ImitateChildFragment).setSortType(
                        sortType
                    )
                }
            }
        }
        // This header mirrors the profit header: SuccessRateDes switches to SuccessRateAsc, and
        // any other state switches to SuccessRateDes.
        requireView().findViewById<LinearLayout>(R.id.tv_sort_success).setOnAntiShakeClickListener {
            requireView().findViewById<ImageView>(R.id.iv_shouyi).setBackgroundDrawable(resources.getDrawable(R.mipmap.sort_nor));
            if (sortType == ImitateSort.SuccessRateDes) {
                sortType = ImitateSort.SuccessRateAsc
                requireView().findViewById<ImageView>(R.id.iv_success).setBackgroundDrawable(resources.getDrawable(R.mipmap.sort_up));
            } else {
                sortType = ImitateSort.SuccessRateDes
                requireView().findViewById<ImageView>(R.id.iv_success).setBackgroundDrawable(resources.getDrawable(R.mipmap.sort_down));
            }

            childPageAdapter?.list!!.forEach {
                if (it.fragment is ImitateChildFragment) {
                    (it.fragment as ImitateChildFragment).setSortType(
                        sortType
                    )
                }
            }
        }
        // The card does nothing while its entry is null. If the user is logged out it opens the
        // login page; if the entry's hasAuth equals 1 it opens the entry's url; otherwise it opens
        // the study page.
        requireView().findViewById<LinearLayout>(R.id.ll_top2).setOnAntiShakeClickListener {
            fifteenProfitRate?.let {
                if(AppHelper.isAppLogin()){
                    if(fifteenProfitRate!!.hasAuth!=null&&fifteenProfitRate!!.hasAuth==1){
                        AppWebActivity.toAppWeb(requireContext(),fifteenProfitRate!!.url)
                    }else{
                        AppHelper.goToStudy(requireContext())
                    }
                }else{
                    AppHelper.toLoginPage(requireContext())
                }

            }
        }
        // Uses the same login and hasAuth flow as the card above, applied to the best total-yield
        // entry.
        requireView().findViewById<LinearLayout>(R.id.ll_top1).setOnAntiShakeClickListener {
            allRate?.let {
                if(AppHelper.isAppLogin()){
                    if(allRate!!.hasAuth!=null&&allRate!!.hasAuth==1){
                        AppWebActivity.toAppWeb(requireContext(),allRate!!.url)
                    }else{
                        AppHelper.goToStudy(requireContext())
                    }
                }else{
                    AppHelper.toLoginPage(requireContext())
                }
            }
        }
        // Uses the same flow again, applied to the best fifteen-day success entry.
        requireView().findViewById<LinearLayout>(R.id.ll_top3).setOnAntiShakeClickListener {
            fifteenSuccessRate?.let {
                if(AppHelper.isAppLogin()){
                    if(fifteenSuccessRate!!.hasAuth!=null&&fifteenSuccessRate!!.hasAuth==1){
                        AppWebActivity.toAppWeb(requireContext(),fifteenSuccessRate!!.url)
                    }else{
                        AppHelper.goToStudy(requireContext())
                    }
                }else{
                    AppHelper.toLoginPage(requireContext())
                }
            }
        }
    }

    private fun initHttp() {
        // Both view models are assigned only here, and every request method calls them through a
        // null-safe call.
        kingViewModel = AppUntil.obtainViewModel(this, KingViewModel::class.java)
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)

        // If fetching the styles fails, the filter row is hidden and the list is still loaded,
        // using whatever style is currently selected.
        kingViewModel?.get<Any?>("getSimulationStyleFail")?.observe(this) {
            requireView().findViewById<RecyclerView>(R.id.styleRecycler).visibility = View.GONE
            httpGetImitateList()
        }

        // The style list is cleared and rebuilt with selectStyle first, followed by the server's
        // styles. If the server returns none, the list stays empty and the row is hidden.
        kingViewModel?.get<List<StyleBean>?>("getSimulationStyle")?.observe(this) {
            styleAdapter?.list?.clear()
            if (it != null && it.size > 0) {
                styleAdapter?.list?.add(selectStyle)
                styleAdapter?.list?.addAll(it)
            }

            requireView().findViewById<RecyclerView>(R.id.styleRecycler).visibility =
                if (styleAdapter!!.itemCount > 0) View.VISIBLE else View.GONE
            styleAdapter?.notifyDataSetChanged()

            // Refetches the list after the styles arrive, in addition to the fetch made in
            // onStart.
            httpGetImitateList()
        }

        // A null result is treated as an empty list. The tabs still receive it and the sort
        // resets.
        kingViewModel?.get<MutableList<ImitateListData>?>("getImitateList")?.observe(this) {
            var list = it ?: arrayListOf()

            if (list.size > 0) {
                // The top cards are recomputed only for the unfiltered "all" list. A filtered
                // result leaves the cards as they were.
                if(selectStyle.id =="all") {

                    fifteenProfitRate = list[0];
                    allRate = list[0];
                    fifteenSuccessRate = list[0];
                    // Finds all three maxima in a single pass. The comparison is strict, so ties
                    // keep the earlier entry; for example, profit rates [3, 5, 5] select the
                    // second entry.
                    list.forEach {
                        if (it.fifteenProfitRate > fifteenProfitRate!!.fifteenProfitRate) {
                            fifteenProfitRate = it;
                        }
                        if (it.totalYieldRate > allRate!!.totalYieldRate) {
                            allRate = it;
                        }
                        if (it.fifteenSuccessRate > fifteenSuccessRate!!.fifteenSuccessRate) {
                            fifteenSuccessRate = it;
                        }
                    }


                    // A best value of zero or less leaves the card empty: its entry is set to null
                    // and its texts show "--".
                    if (fifteenProfitRate!!.fifteenProfitRate <= 0) {
                        fifteenProfitRate = null
                        requireView().findViewById<TextView>(R.id.tv_0).text = "--"
                        requireView().findViewById<TextView>(R.id.tv_name_0).text = "--"
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_0)
                            .setColorText(fifteenProfitRate!!.fifteenProfitRate, "%")
                        requireView().findViewById<TextView>(R.id.tv_name_0).text =
                            fifteenProfitRate!!.subTitle
                    }
                    if (allRate!!.totalYieldRate <= 0) {
                        allRate = null
                        requireView().findViewById<TextView>(R.id.tv_1).text = "--"
                        requireView().findViewById<TextView>(R.id.tv_name_1).text = "--"
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_1)
                            .setColorText(allRate!!.totalYieldRate, "%")
                        requireView().findViewById<TextView>(R.id.tv_name_1).text =
                            allRate!!.subTitle
                    }
                    if (fifteenSuccessRate!!.fifteenSuccessRate <= 0) {
                        fifteenSuccessRate = null
                        requireView().findViewById<TextView>(R.id.tv_2).text = "--"
                        requireView().findViewById<TextView>(R.id.tv_name_2).text = "--"
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_2)
                            .setColorText(fifteenSuccessRate!!.fifteenSuccessRate, "%")
                        requireView().findViewById<TextView>(R.id.tv_name_2).text =
                            fifteenSuccessRate!!.subTitle
                    }
                }
            }

            // Every new list resets both sort icons and sortType to profit descending, and each
            // tab receives the list with that sort.
            requireView().findViewById<ImageView>(R.id.iv_shouyi).setBackgroundDrawable(resources.getDrawable(R.mipmap.sort_down));
            requireView().findViewById<ImageView>(R.id.iv_success).setBackgroundDrawable(resources.getDrawable(R.mipmap.sort_nor));
            sortType = ImitateSort.ProfitRateDes
            childPageAdapter!!.list.forEach {
                if (it.fragment is ImitateChildFragment) {
                    (it.fragment as ImitateChildFragment).updateList(
                        list,
                        sortType
                    )
                }
            }
        }

        // The string is split on commas: the first part is the title, and the next three parts are
        // image addresses for iv_0, iv_1 and iv_2. Fewer than four parts, a null value or a host
        // that is not an ImitateActivity throws, and the error is logged. Any views set before the
        // throw keep their new values.
        kingViewModel?.get<String?>("getImitateListTitle")?.observe(this) {
            try {
                var strs = it!!.split(",")
                mtitle = strs[0]
                (requireActivity() as ImitateActivity).setTitile(mtitle)
                requireView().findViewById<TextView>(R.id.base_title_name).text = mtitle

                requireView().findViewById<AppImageView>(R.id.iv_0).let {
                    SimpleLoader.loadImage(it, strs[1], R.mipmap.img_load_fail)
                }
                requireView().findViewById<AppImageView>(R.id.iv_1).let {
                    SimpleLoader.loadImage(it, strs[2], R.mipmap.img_load_fail)
                }
                requireView().findViewById<AppImageView>(R.id.iv_2).let {
                    SimpleLoader.loadImage(it, strs[3], R.mipmap.img_load_fail)
                }
            } catch (ex: Exception) {
                ZfLog.printStackTrace(getTAG(), ex)
            }
        }

        kingViewModel?.get<Any?>("getImitateGoodError")?.observe(this) {
        }

        kingViewModel?.get<List<com.garvetix.appmodule.data.GoodData>>("getImitateGood")?.observe(this) {

            imitateGoodsAdapter = AutoImitateAdapter(requireContext(), it.toMutableList())
            requireView().findViewById<AutoPollRecyclerView>(R.id.rv_goods).adapter =
                imitateGoodsAdapter
            imitateGoodsAdapter?.notifyDataSetChanged()
            if (it.size > 2) {
                requireView().findViewById<AutoPollRecyclerView>(R.id.rv_goods).start()
            }
        }

        // If fetching the news fails, the whole news block is hidden.
        viewModel?.get<Any?>("getNewListDataFail")?.observe(this) {
            requireView().findViewById<LinearLayout>(R.id.ll_niugu).visibility = View.GONE
        }

        // Stops the auto-scroll before the adapter data is replaced. Scrolling restarts only when
        // there are two or more records, so a single record stays still and an empty result hides
        // the block.
        viewModel?.get<List<SelfRecord>?>("getNewListData")?.observe(this) { it ->
            requireView().findViewById<AutoPollRecyclerView>(R.id.rv_goods).stop1()
            autoInfoAdapter?.list?.clear()
            if (it != null && it!!.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_niugu).visibility = View.VISIBLE

                autoInfoAdapter?.list?.addAll(it)

                autoInfoAdapter?.notifyDataSetChanged()
                if (it.size > 1) {
                    requireView().findViewById<AutoPollRecyclerView>(R.id.rv_goods).start1()
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_niugu).visibility = View.GONE
            }
        }
    }

    /**
     * Each time the fragment becomes visible, it reports the last known height together with its
     * page type to the listener.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        onHeightChange?.changeHeight(height,pageSubType)
    }

    override fun changeTab(position: Int) {
    }

    /**
     * The number is formatted to two decimals, and the text color is chosen by its sign. For
     * example, 12.345 with "%" shows "+12.35%", 0 shows "0.00%", and -3 shows "-3.00%".
     */
    fun TextView.setColorText(text: Float, end: String = "") {
        if (text > 0) {
            this.setTextColor(Color.parseColor("#F5222D"))
            this.setText("+${String.format("%.2f", text)}$end")
        } else if (text == 0f) {
            this.setTextColor(Color.parseColor("#D9000000"))
            this.setText("${String.format("%.2f", text)}$end")
        } else {
            this.setTextColor(Color.parseColor("#3C7CE6"))
            this.setText("${String.format("%.2f", text)}$end")
        }
    }


    /**
     * Stores the child's reported height plus the pager's y offset in its parent. For example, a
     * height of 800 with the pager at y 400 stores 1200, which onSupportVisible later forwards.
     */
    override fun changeHeight(height: Int,position: Int) {
        val param = requireView().findViewById<ViewPager>(R.id.childViewPager).layoutParams
        requireView().findViewById<ViewPager>(R.id.childViewPager).layoutParams = param
        this.height = height+requireView().findViewById<ViewPager>(R.id.childViewPager).y.toInt()
    }


    /**
     * Of these constants, only the values 0 and 3 have a layout branch in initRecycler.
     */
    companion object {
        /**
         * 默认
         */
        const val PAGE_TYPE_DEF = 0

        /**
         * 已弃用，另见[ChildImitateFragment]
         */
        @Deprecated("已弃用，另见[ChildImitateFragment]")
        const val PAGE_TYPE_HOME = -1

        /**
         * 总榜
         */
        const val PAGE_TYPE_IMITATE = 3

        /**
         * 已弃用直接使用[ImitateChildFragment(ImitateChildFragment.POS_MYSUB, null, true)]
         */
        @Deprecated("已弃用直接使用[ImitateChildFragment(ImitateChildFragment.POS_MYSUB, null, true)]")
        const val PAGE_TYPE_MYSUB = 4
    }

    /**
     * Stores the listener in the same way as setListener does.
     */
    fun setData(columnId: Int, onHeightChange: OnHeightChange) {
        this.onHeightChange = onHeightChange
    }
}

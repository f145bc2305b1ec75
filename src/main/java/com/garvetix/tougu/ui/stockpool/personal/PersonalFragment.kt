/*
 * Builds a personal stock pool screen: a title bar that fades in as the app bar collapses, a
 * header image, a horizontal strip of date tabs, and a ViewPager that holds a single
 * PersonalStockPoolFragment. initData reads an optional "date" argument, wires the view model
 * observers, builds the tab navigator and pager, sets up pull-to-refresh, and only then sends the
 * request. When data arrives, the observer fills the title and image, formats each date label,
 * picks the tab matching the requested date (else the first), and pushes that date into the shared
 * child fragment. Tab clicks and refreshes reuse that same child fragment instead of paging.
 */
package com.garvetix.tougu.ui.stockpool.personal

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.PersonalStockPool
import com.garvetix.appmodule.data.PersonalStockPoolInfo
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimplePagerAdapter
import com.garvetix.tougu.ui.stockpool.StockPoolViewModel
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.utils.glide.ImageUrlUtils
import com.garvetix.tougu.weiget.tab.SimpleTabNavigator
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import kotlin.math.max

class PersonalFragment : ModuleFragment() {

    /**
     * Backed by pagerList, so it never has more than one page to show.
     */
    private var pagerAdapter: SimplePagerAdapter<PersonalStockPool>? = null
    private var stockPoolModel: StockPoolViewModel? = null

    private var tabNavigator: SimpleTabNavigator? = null
    override fun getContentId(): Int {
        return R.layout.fragment_personal
    }

    /**
     * Tab data read by getTitleView and getCount; it is replaced as a whole each time data arrives
     * and must be filled before the navigator is notified.
     */
    var tabNavigatorList = mutableListOf<PersonalStockPool>()
    /**
     * Holds only the currently selected date; the observer clears it and adds one item, so the
     * pager shows a single page.
     */
    private var pagerList = mutableListOf<PersonalStockPool>()

    /**
     * Day string from the "date" argument, defaulting to "" when absent; when no day matches it,
     * the first tab is used.
     */
    private var defTabDate = ""
    /**
     * The order matters: views and observers must exist before httpGetPersonalStockPoolInfo runs,
     * so results are not dropped by the null-safe calls on tabNavigator and stockPoolFragment.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        defTabDate = bundle?.getString("date", "") ?: ""
        initTitleBlackAndWhite("私人定制")
        initHttp()
        initRecyclerView()
        initPageView()


        httpGetPersonalStockPoolInfo()
    }

    @SuppressLint("MissingSuperCall")
    override fun isCanShowStutus(): Boolean = false
    /**
     * Obtains the shared view model and subscribes to its keyed LiveData; results of the request
     * arrive only through these observers.
     */
    private fun initHttp() {
        stockPoolModel = AppUntil.obtainViewModel(
            this, StockPoolViewModel::class.java
        )


        stockPoolModel?.run {
            val errData = get<Any?>("getPersonalStockPoolInfoFail")
            errData?.observe(this@PersonalFragment, Observer {
            })
        }

        stockPoolModel?.run {
            val data = get<PersonalStockPoolInfo?>("getPersonalStockPoolInfo")
            data?.observe(this@PersonalFragment, object : Observer<PersonalStockPoolInfo?> {
                override fun onChanged(personalStockPoolInfo: PersonalStockPoolInfo?) {
                    // An empty date list returns early, which also keeps date[0] below from
                    // throwing.
                    if (personalStockPoolInfo == null || personalStockPoolInfo.date.isEmpty()) {
                        return
                    }
                    requireView().findViewById<TextView>(R.id.base_title_name).text =
                        personalStockPoolInfo.columnName
                    Glide.with(requireContext()).load(ImageUrlUtils.parseImageUrl(personalStockPoolInfo.img))
                        .error(R.mipmap.img_load_fail).into(requireView().findViewById<ImageView>(R.id.headerImg))
                    // Starts from the first date and overwrites it on each match, so with
                    // duplicate days the last match wins, the same rule indexOfLast uses below.
                    // For example, with days [d1, d2, d3] and defTabDate d2, selectItem is d2 and
                    // the tab index is 1. With no match, selectItem is d1 and indexOfLast gives
                    // -1, which is coerced to 0.
                    var selectItem = personalStockPoolInfo.date[0]
                    personalStockPoolInfo.date.forEach {
                        if (it.day == defTabDate) {
                            selectItem = it
                        }
                        // dayString must be set here, before the tab list is rebuilt, because
                        // getTitleView reads it.
                        it.dayString = TextUtils.dateToChineseMonthAndDay(it.day)
                    }
                    selectItem.let {
                        // The adapter always hands back the same child fragment, so the new date
                        // is pushed into it directly as well as through the adapter.
                        pagerList.clear()
                        pagerList.add(it)
                        stockPoolFragment?.updatePageData(it)
                        pagerAdapter?.notifyDataSetChanged()
                    }

                    tabNavigatorList.clear()
                    tabNavigatorList.addAll(personalStockPoolInfo.date)

                    // Highlights the same index that selectItem came from, keeping the tab and the
                    // page content in step.
                    tabNavigator?.onPageSelected(
                        personalStockPoolInfo.date.indexOfLast { it.day == defTabDate }.coerceAtLeast(0)
                    )
                    tabNavigator?.notifyDataSetChanged()


                }
            })
        }

    }


    private fun httpGetPersonalStockPoolInfo() {
        stockPoolModel?.getPersonalStockPoolInfo()
    }

    private fun initRecyclerView() {
        // The navigator builds one title view per entry of tabNavigatorList.
        tabNavigator = object : SimpleTabNavigator(requireContext(), null, 1, false) {

            // A gap of 10 dp between tabs, split as half on each side through padding.
            init { spaceSize = 10 }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val item = tabNavigatorList[index]
                val title = item.dayString
                val pagerTitleView = object : CommonPagerTitleView(requireContext()) {
                    // Toggling isSelected on nameTxt lets its drawable or colour selectors show
                    // the selected state.
                    override fun onSelected(index: Int, totalCount: Int) {
                        super.onSelected(index, totalCount)
                        findViewById<TextView>(com.garvetix.appmodule.R.id.nameTxt)?.isSelected = true

                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        super.onDeselected(index, totalCount)
                        findViewById<TextView>(com.garvetix.appmodule.R.id.nameTxt)?.isSelected = false
                    }
                }
                // A click only marks the tab and loads its date into the shared child fragment;
                // the pager is not moved. defTabDate is left unchanged, so a later refresh returns
                // to the argument's date.
                pagerTitleView.setOnAntiShakeClickListener {
                    onPageSelected(index)
                    stockPoolFragment?.updatePageData(item)
                }

                pagerTitleView.setContentView(R.layout.item_tab_vip_center)
                // With spaceSize 10, integer division gives 5 dp on each side, so neighbouring
                // tabs end up 10 dp apart.
                pagerTitleView.setPadding(
                    DisplayUtil.dpToPxInt(
                        spaceSize / 2
                    ), 0, DisplayUtil.dpToPxInt(spaceSize / 2), 0
                )
                val nameTxt = pagerTitleView.findViewById<TextView>(com.garvetix.appmodule.R.id.nameTxt)
                nameTxt.text = title

                val layoutParams =
                    nameTxt.layoutParams as FrameLayout.LayoutParams
                layoutParams.bottomMargin = DisplayUtil.dpToPxInt(8)
                layoutParams.topMargin = layoutParams.bottomMargin
                layoutParams.marginStart = 0
                layoutParams.marginEnd = 0
                layoutParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
                layoutParams.gravity = Gravity.BOTTOM
                // The outer tabs take marginHorizontal minus the half gap, so padding plus margin
                // equals marginHorizontal at both edges. With a single tab, only the index 0
                // branch runs, so only the start margin is set.
                if (index == 0) {
                    layoutParams.marginStart = DisplayUtil.dpToPxInt(marginHorizontal) - DisplayUtil.dpToPxInt(spaceSize / 2)
                } else if (getCount() - index == 1) {
                    layoutParams.marginEnd = DisplayUtil.dpToPxInt(marginHorizontal) - DisplayUtil.dpToPxInt(spaceSize / 2)
                }
                nameTxt.layoutParams = layoutParams
                return pagerTitleView
            }

            // Selection is also shown by swapping the stroke background between blue and black.
            override fun onTabSelected(itemView: SimplePagerTitleView, index: Int, totalCount: Int) {
                super.onTabSelected(itemView, index, totalCount)
                itemView.setBackgroundResource(R.drawable.btn_stroke_radius4_blue)
            }

            override fun onTabDeselected(itemView: SimplePagerTitleView, index: Int, totalCount: Int) {
                super.onTabDeselected(itemView, index, totalCount)
                itemView.setBackgroundResource(R.drawable.btn_stroke_radius4_black)
            }


            override fun getCount(): Int {
                return tabNavigatorList.size
            }
        }


        requireView().findViewById<MagicIndicator>(R.id.tabMagicView).navigator = tabNavigator

        // Created once up front, so onNewFragment returns this instance and the else branch runs
        // only if the field is null.
        stockPoolFragment = PersonalStockPoolFragment()

        pagerAdapter = object : SimplePagerAdapter<PersonalStockPool>(childFragmentManager, pagerList) {
            override fun onNewFragment(position: Int, item: PersonalStockPool): Fragment {
                return if (stockPoolFragment != null) {
                    stockPoolFragment!!
                } else {
                    PersonalStockPoolFragment(item)
                }
            }
        }
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = pagerAdapter
    }

    /**
     * Pads the header by the full title height so it starts below the overlaid title bar. Refresh
     * is enabled and load-more is disabled.
     */
    private fun initPageView() {
        (requireView().findViewById(R.id.headerGp) as LinearLayout).setPadding(0, DisplayUtil.getTitleAllHeight(), 0, 0)
        (requireView().findViewById(R.id.refreshView) as RefreshLoadLayout).setEnableRefresh(true)
        (requireView().findViewById(R.id.refreshView) as RefreshLoadLayout).setEnableLoadMore(false)
        (requireView().findViewById(R.id.refreshView) as RefreshLoadLayout).setOnRefreshListener {
            // Stops the spinner at once instead of waiting for the response; the data then arrives
            // through the observer.
            it.finishRefresh()
            httpGetPersonalStockPoolInfo()
        }
    }

    /**
     * Sets the title text, hides the right text when menu is null or empty, makes back finish the
     * activity, and routes both right views to menuClick. heightView defaults to the title bar and
     * feeds the fade calculation.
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
        requireView().findViewById<TextView>(R.id.base_title_right_tv).visibility =
            if (menu.isNullOrEmpty()) View.GONE else View.VISIBLE

        requireView().findViewById<ImageView>(R.id.base_title_back)
            .setOnAntiShakeClickListener {
                requireActivity().finish()
            }
        requireView().findViewById<TextView?>(R.id.base_title_right_tv)
            .setOnAntiShakeClickListener {
                menuClick?.onClick(it)
            }
        requireView().findViewById<ImageView?>(R.id.base_title_right)
            .setOnAntiShakeClickListener {
                menuClick?.onClick(it)
            }

        DisplayUtil.setStatusViewHeight(
            requireView().findViewById<View>(R.id.base_status)
        )
        // 设置标题栏颜色透明度
        DisplayUtil.setWhiteTitlePushColor(
            0f,
            requireView().findViewById<LinearLayout>(R.id.base_title_bar),
            requireView().findViewById<TextView>(R.id.base_title_name),
            requireView().findViewById(R.id.base_title_back),
            null,
            requireView().findViewById<TextView>(R.id.base_title_right_tv),
            null,
            requireView().findViewById<View?>(R.id.base_title_line)
        )

        // The fade ratio is the collapsed distance over the larger of the title height and
        // heightView's height. For example, with a divisor of 200 px and an offset of -100, alpha
        // is 0.5. Values above 1 are clamped to 1.
        requireView().findViewById<AppBarLayout>(R.id.appBarLayout)?.let { appBarLayout ->
            appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                var lastAlpha = 0F
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                    val alpha =
                        (-verticalOffset.toFloat() - 0) / (max(DisplayUtil.getTitleAllHeight(), heightView.height))
                    // Once the bar is already fully opaque, further collapse events skip redundant
                    // recolouring.
                    if (alpha >= 1 && lastAlpha >= 1) {
                        return
                    }
                    lastAlpha = if (alpha > 1) {
                        1F
                    } else {
                        alpha
                    }
                    DisplayUtil.setWhiteTitlePushColor(
                        lastAlpha,
                        requireView().findViewById<LinearLayout>(R.id.base_title_bar),
                        requireView().findViewById<TextView>(R.id.base_title_name),

                        requireView().findViewById(R.id.base_title_back),
                        null,
                        requireView().findViewById<TextView>(R.id.base_title_right_tv),
                        null,
                        requireView().findViewById<View?>(R.id.base_title_line)
                    )
                    // The status bar text switches style once alpha passes 0.5.
                    DisplayUtil.changeStatusTxtColor(
                        this@PersonalFragment,
                        lastAlpha > 0.5
                    )
                }

            })
        }

    }

    @SuppressLint("MissingSuperCall")
    override fun isNeedRefload(): Boolean {
        return false
    }

    /**
     * Shared by the adapter, the data observer and tab clicks; it is set in initRecyclerView
     * before any data can arrive.
     */
    internal var stockPoolFragment: PersonalStockPoolFragment? = null
}

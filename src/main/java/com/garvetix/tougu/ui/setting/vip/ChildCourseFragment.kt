/*
 * Shows VIP course categories as tabs above a ViewPager of CourseListFragment pages, with
 * pull-to-refresh to reload them. initData registers LiveData observers on MainViewModel, then
 * builds the pager adapter, the tab navigator and the refresh layout. The first time the fragment
 * becomes visible, and on every pull, updatePage sends the course item request. Each result of
 * that request may store the item list for new pages, and it always sends the VIP course tab
 * request. The tab result rebuilds childPageList with an all-courses tab first and notifies the
 * adapter, which creates pages from childPageList and allCourseItems.
 */
package com.garvetix.tougu.ui.setting.vip

import com.garvetix.applibs.net.ApiException
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.CourseData
import com.garvetix.appmodule.data.CourseItem
import com.garvetix.appmodule.data.VipCourseTab
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SimpleTabPagerAdapter
import com.garvetix.tougu.data.TabData
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.main.child.ChildScroll
import com.garvetix.tougu.ui.media.course.CourseListFragment
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.weiget.tab.SimpleTabNavigator

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class ChildCourseFragment : ModuleFragment(), ChildScroll {

    private val contentId = R.layout.fragment_vip_center_course
    private var viewModel: MainViewModel? = null
    /**
     * Set after the first onSupportVisible so that later visibility changes do not resend the
     * request; refreshes call updatePage directly instead.
     */
    private var isInitData = false

    private var childPageAdapter: SimpleTabPagerAdapter<TabData>? = null
    /**
     * Backs both the pager pages and the tab titles. The tab observer refills it in place rather
     * than reassigning it, and while it is empty allCourseItems may still be replaced.
     */
    private var childPageList = mutableListOf<TabData>()
    /**
     * Assigned only while no tab pages exist, and passed to each CourseListFragment when the
     * adapter creates it.
     */
    private var allCourseItems = listOf<CourseItem>() //全部课程数据

    override fun getContentId(): Int = contentId

    /**
     * Order matters: initHttp creates viewModel before updatePage can use it. childPageAdapter
     * stays null until initRecyclerView runs, so a tab result delivered before then would rebuild
     * the list without notifying any adapter.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initHttp()
        initRecyclerView()
        initPageView()
    }

    private fun initHttp() {

        // This one ViewModel instance backs all three observers and both request helpers; while it
        // is null, every call made through ?. is skipped.
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        viewModel?.run {

            //课程选项卡列表
            get<List<CourseItem>?>(MainViewModel::getCourseItem.name)?.observe(this@ChildCourseFragment) {
                // Every course item result fires the tab request, even a null or empty one, so
                // each refresh ends with the tab list being rebuilt.
                httpGetCourses()

                // Only a non-empty list that arrives before any tab exists is kept. After pages
                // are built, later lists are ignored, so all pages share the list captured first.
                if (it != null && it.isNotEmpty() && childPageList.size <= 0) {
                    allCourseItems = it
                }
            }
        }

        viewModel?.run {

            //课程选项卡加载失败
            get<ApiException>("getVipCourseTabFail")?.observe(this@ChildCourseFragment) {
                toast(it.statusDesc)
            }
        }

        viewModel?.run {
            get<List<VipCourseTab>?>(MainViewModel::getVipCourseTab.name)?.observe(this@ChildCourseFragment) {

                // A null or empty result hides the pager and shows the placeholder, but leaves
                // childPageList and the adapter untouched.
                if (it == null || it.size == 0) {
                    requireView().findViewById<TextView>(R.id.nothingTxt).visibility = View.VISIBLE
                    requireView().findViewById<ViewPager>(R.id.viewPager).visibility = View.GONE
                    return@observe
                }

                requireView().findViewById<TextView>(R.id.nothingTxt).visibility = View.GONE
                requireView().findViewById<ViewPager>(R.id.viewPager).visibility = View.VISIBLE

                val mainList = mutableListOf<CourseData>()
                val tempList = mutableListOf<TabData>()
                for (item in it) {
                    // Categories without columns get no tab and add nothing to the all-courses
                    // list.
                    if (item.column == null || item.column!!.size == 0) continue

                    mainList.addAll(item.column!!)

                    // An existing tab with the same categoryId is reused and its page is given the
                    // new columns, so the adapter keeps that fragment. Only ids not seen before
                    // get a new TabData.
                    val tempItem = childPageList.firstOrNull { it.id == item.categoryId }?.apply {
                        (fragment as? CourseListFragment)?.updatePageData(item.column!!)
                    } ?: TabData(key = "课程", name = item.categoryName, id = item.categoryId, data = item.column)
                    tempList.add(tempItem)
                }

                //全部课程
                val tempItem = childPageList.firstOrNull { it.id == 30 }?.apply {
                    (fragment as? CourseListFragment)?.updatePageData(mainList)
                } ?: TabData(key = "课程", name = "全部课程", id = 30, data = mainList)
                // The all-courses tab, id 30, holds every column collected above and goes first.
                // For example, categories with 2, 0 and 3 columns give three tabs: all courses
                // with 5 columns, then the first and the third category.
                tempList.add(0, tempItem)

                // Refilling in place drops tabs whose category no longer appears in the result;
                // the adapter and the tab strip are told afterwards.
                childPageList.clear()
                childPageList.addAll(tempList)
                childPageAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun updatePage() {
        httpGetCourseItem()
    }

    override fun isNeedRefload(): Boolean = false
    override fun isCanShowStutus(): Boolean = false
    /**
     * Sends the course item request with an empty parameter map; its result comes back through the
     * getCourseItem observer in initHttp.
     */
    private fun httpGetCourseItem() {
        val postData = mutableMapOf<String, Any?>(
        )
        viewModel?.getCourseItem(postData)
    }

    private fun httpGetCourses() {
        viewModel?.getVipCourseTab()
    }

    private fun initRecyclerView() {
        childPageAdapter = object : SimpleTabPagerAdapter<TabData>(childFragmentManager, childPageList) {

            // Runs when the adapter needs a page for a position. item.data becomes the page's
            // course list if it is a MutableList<CourseData>, otherwise null.
            override fun onNewFragment(position: Int, item: TabData): Fragment {
                // allCourseItems is read when the page is created, so pages created earlier keep
                // the list they got then.
                return CourseListFragment(item.id, item.name, allCourseItems, item.data as? MutableList<CourseData>, false)
            }

            override fun notifyDataSetChanged() {
                super.notifyDataSetChanged()
                // Setting the limit to the page count keeps every page attached to the ViewPager
                // instead of letting distant ones be destroyed.
                requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = getCount()

                val tabMagicView = requireView().findViewById<MagicIndicator>(R.id.tabMagicView)
                // Rebuilds the tab titles so they match the new count and names.
                tabMagicView.navigator?.notifyDataSetChanged()
            }
        }

        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = childPageAdapter

        // Tab strip for the pager; spaceSize is the gap between tabs, split into left and right
        // padding on each title.
        val tabNavigator = object : SimpleTabNavigator(requireContext(), requireView().findViewById(R.id.viewPager)) {

            init {
                spaceSize = 10
            }

            override fun getTitleView(context: Context?, position: Int): IPagerTitleView {
                val title = viewPager?.adapter?.getPageTitle(position)
                val tabItem = object : CommonPagerTitleView(requireContext()) {

                    // Toggling isSelected on nameTxt lets its selected-state styling follow the
                    // current tab.
                    override fun onSelected(index: Int, totalCount: Int) {
                        super.onSelected(index, totalCount)
                        findViewById<TextView>(com.garvetix.appmodule.R.id.nameTxt)?.let {
                            it.isSelected = true
                        }
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        super.onDeselected(index, totalCount)
                        findViewById<TextView>(com.garvetix.appmodule.R.id.nameTxt)?.let {

                            it.isSelected = false
                        }
                    }
                }

                // Tapping a tab switches the pager to that page.
                tabItem.setOnAntiShakeClickListener {
                    viewPager?.currentItem = position
                }

                tabItem.setContentView(R.layout.item_tab_vip_center)

                // Half of spaceSize on each side, so two neighbouring titles end up spaceSize
                // apart.
                val padding = DisplayUtil.dpToPxInt(spaceSize / 2)
                tabItem.setPadding(padding, 0, padding, 0)

                tabItem.findViewById<TextView>(com.garvetix.appmodule.R.id.nameTxt).apply {

                    text = title

                    val layoutParans = this.layoutParams as FrameLayout.LayoutParams
                    layoutParans.bottomMargin = DisplayUtil.dpToPxInt(8)
                    layoutParans.topMargin = layoutParans.bottomMargin
                    layoutParans.marginStart = 0
                    layoutParans.marginEnd = 0
                    layoutParans.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParans.gravity = Gravity.BOTTOM
                    // The first tab gets marginHorizontal at its start and the last tab at its
                    // end, minus the padding already applied, so the outer edges sit exactly
                    // marginHorizontal in. With a single tab, only the start margin is set because
                    // of the else-if.
                    if (position == 0) layoutParans.marginStart = DisplayUtil.dpToPxInt(marginHorizontal) - padding
                    else if ((viewPager?.adapter?.count ?: 0) - position == 1) layoutParans.marginEnd = DisplayUtil.dpToPxInt(marginHorizontal) - padding

                    this.layoutParams = layoutParans
                }

                return tabItem
            }

            // The selected tab gets the blue outline and deselected tabs the black one.
            override fun onTabSelected(itemView: SimplePagerTitleView, index: Int, totalCount: Int) {
                super.onTabSelected(itemView, index, totalCount)
                itemView.setBackgroundResource(R.drawable.btn_stroke_radius4_blue)
            }

            override fun onTabDeselected(itemView: SimplePagerTitleView, index: Int, totalCount: Int) {
                super.onTabDeselected(itemView, index, totalCount)
                itemView.setBackgroundResource(R.drawable.btn_stroke_radius4_black)
            }
        }

        requireView().findViewById<MagicIndicator>(R.id.tabMagicView).apply {
            navigator = tabNavigator
        }

        DisplayUtil.bindViewPager(requireView().findViewById(R.id.tabMagicView), requireView().findViewById(R.id.viewPager))
    }

    override fun scrollToTop() {

    }

    private fun initPageView() {

        // Pull-to-refresh is enabled and load-more is disabled on this layout.
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableRefresh(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setEnableLoadMore(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.refreshView).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // The refresh spinner closes at once rather than after the requests return;
                // updatePage then resends the course item request.
                it.finishRefresh()
                updatePage()
            }
        })
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Loads only on the first visibility; the flag is set whether or not the request was sent.
        if (!isInitData) updatePage()
        isInitData = true
    }
}

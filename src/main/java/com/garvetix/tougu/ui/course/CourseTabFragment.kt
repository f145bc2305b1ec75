/*
 * Shows a course tab made of a pull-to-refresh area, a course banner and a pager of course
 * categories under a collapsing app bar. Setup registers LiveData observers on a MainViewModel and
 * then asks it for category items and banner courses. Each non-empty category result rebuilds the
 * tab navigator and the pager. App bar movement shows or hides a scroll-to-top button, and that
 * visibility decides whether switching pages resets the category scroll. A refresh requests video
 * lives and, once the first category request has gone out, tells the category adapter to update.
 */
package com.garvetix.tougu.ui.course

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.CourseData
import com.garvetix.appmodule.data.CourseDetailDesc
import com.garvetix.appmodule.data.CourseItem
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.CategoryAdapter
import com.garvetix.tougu.adapter.CourseBannerAdapter
import com.garvetix.tougu.adapter.CourseTeacherPagerAdapter
import com.garvetix.tougu.adapter.HeaderTitleAdapter
import com.garvetix.tougu.adapter.MarketTitleNavAdapter
import com.garvetix.tougu.ui.main.MainViewModel
import kotlinx.android.synthetic.main.fragment_course_tab.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class CourseTabFragment : ModuleFragment(), AppBarLayout.OnOffsetChangedListener, ViewPager.OnPageChangeListener {
    private val contentId: Int = R.layout.fragment_course_tab
    private var viewModel: MainViewModel? = null
    private var param: MutableMap<String, Any> = mutableMapOf()
    private var categories = mutableListOf<CourseItem>()
    /**
     * Makes initData request categories only once per instance; onRefreshLoad skips updateList
     * while it is still true.
     */
    private var firstLoad: Boolean = true


    private var headerTitleAdapter: HeaderTitleAdapter? = null
    private var courseBannerAdapter: CourseBannerAdapter? = null
    private var categoryAdapter: CategoryAdapter? = null
    private var courseTitleAdapter: MarketTitleNavAdapter? = null

    override fun isCanShowStutus(): Boolean {
        return false
    }

    private var teacherCoursePagerAdapter: CourseTeacherPagerAdapter? = null
    private var statusBarHeight: Int = 0
    override fun isNeedRefload(): Boolean {
        return true
    }

    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        super.initView()
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        agentEvent("access_xueyuan")

        refreshLoad?.setEnableNestedScroll(true)
        refreshLoad?.setEnableRefresh(true)
        refreshLoad?.setEnableLoadMore(false)
        // Blocking descendant focus keeps children of the refresh layout from taking focus.
        refreshLoad?.descendantFocusability= ViewGroup.FOCUS_BLOCK_DESCENDANTS
        statusBarHeight = ImmersionBar.getStatusBarHeight(this)

        courseBannerAdapter=CourseBannerAdapter()
        // The banner starts at item 1, and the getCourse observer jumps back to item 1 after new
        // data arrives.
        banner.addBannerLifecycleObserver(this)
            .setStartPosition(1)
            .setCurrentItem(1)
            .setAdapter( courseBannerAdapter)

        initEvent()
        updateUI()
        if (firstLoad){
            viewModel?.getCourseItem(param)
            firstLoad = false
        }
        // The banner request uses its own map (column type 31, page 1, size 15), separate from the
        // shared param map.
        val banarParam= mutableMapOf<String, Any>()
        banarParam["colunmType"]=31
        banarParam["page"]=1
        banarParam["size"]=15
        viewModel?.getCourse(banarParam)
    }

    /**
     * 初始化事件
     */
    private fun initEvent() {
        abl_top.addOnOffsetChangedListener(this)
        // Expanding the app bar undoes the full collapse that made this button visible, so the
        // button hides again through onOffsetChanged.
        scroll_to_top.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                categoryAdapter?.scrollToTop()
                abl_top.setExpanded(true)
            }
        })
    }

    private fun updateTeacherPager(teacherList: List<CourseDetailDesc>) {
        headerTitleAdapter?.setList(teacherList)
        headerTitleAdapter?.notifyDataSetChanged()
        teacherCoursePagerAdapter?.refreshData(teacherList)
    }


    /**
     * Video lives use the shared param map. finishRefreshLoad is called right away, without
     * waiting for any result.
     */
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        // 直播回放
        viewModel?.getVideoLives(param)
        if (!firstLoad){
            categoryAdapter?.updateList()
        }
        refreshLoad?.finishRefreshLoad()
    }

    private fun updateUI() {
        viewModel?.get("getCourseItem")?.observe(this, Observer<List<CourseItem>> {
            if (it != null && it.size > 0) {
                // Puts a fixed entry with id 30 first, so three categories from the server give
                // four tabs. A null or empty result leaves the current pager as it is.
                categories = mutableListOf(CourseItem(30, "课程"))
                categories.addAll(it)
                initCoursePager()
            }
        })

        // 更新标题
        viewModel?.get("other")?.observe(this, Observer<String> {
            // Assumes the host is a CourseActivity; any other host makes this cast throw.
            val activity = requireActivity() as CourseActivity
            activity.setTitile(it)
        })
        viewModel?.get("getCourse")?.observe(this, Observer<List<CourseData>> {
            if(it !=null && it.size>0){
                courseBannerAdapter?.setDatas(it)
                banner.setCurrentItem(1, false)
            }
        })

    }


    private fun initCoursePager() {
            // Adjust mode spreads the titles over the indicator width, and ViewPagerHelper keeps
            // the indicator in step with the pager.
            course_pager.addOnPageChangeListener(this)
            val commonNavigator = CommonNavigator(context)
            commonNavigator.setAdjustMode(true)
            courseTitleAdapter = MarketTitleNavAdapter(getCategoryNames(), course_pager)
            commonNavigator.setAdapter(courseTitleAdapter)
            course_indicator.setNavigator(commonNavigator)
            ViewPagerHelper.bind(course_indicator, course_pager)
            categoryAdapter = CategoryAdapter(childFragmentManager, categories)

            course_pager.adapter = categoryAdapter
            // A limit of size minus one keeps every category page alive; four categories give a
            // limit of 3.
            course_pager.setOffscreenPageLimit(categories.size - 1)

    }

    /**
     * Titles follow the order of categories, so tab index and pager page match.
     */
    private fun getCategoryNames(): Array<String> {
        var s = arrayOf<String>()
            for (item in categories) {
            s += item.courseName
        }
        return s
    }

    /**
     * verticalOffset is zero or negative. With a totalScrollRange of 300, an offset of -300 shows
     * the button and -299 hides it, so it appears only when fully collapsed.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val scrollRange = Math.abs(verticalOffset)
        if (scrollRange >= abl_top.totalScrollRange) {
            scroll_to_top.visibility = View.VISIBLE
        } else {
                scroll_to_top.visibility = View.GONE
        }
    }

    override fun getContentId(): Int {
       return  contentId
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * While the app bar is not fully collapsed, a newly selected page scrolls the category content
     * to the top. When it is collapsed, the position is kept.
     */
    override fun onPageSelected(position: Int) {
        if (scroll_to_top.visibility == View.GONE) {
            categoryAdapter?.scrollToTop()
        }
    }



}

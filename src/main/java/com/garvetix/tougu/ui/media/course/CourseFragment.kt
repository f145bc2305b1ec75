/*
 * Builds a course screen with three parts: a horizontal row of teachers loaded through
 * MainViewModel, a second horizontal row with the chosen teacher's courses, and a ViewPager of
 * course categories with a MagicIndicator tab strip. initData wires the clicks and builds both
 * RecyclerView adapters, registers the LiveData observers in initHttp, and then starts the
 * category and teacher requests. Results come back through those observers, which fill the teacher
 * row and build the category pager once. Picking a teacher, by tap or by the automatic click on
 * bind while nothing is selected, refills teacherCourseList, the list that backs the course row.
 * The app bar offset shows or hides a scroll-to-top button, and a page change scrolls the category
 * adapter to the top while that button is hidden.
 */
package com.garvetix.tougu.ui.media.course

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.vo.CustomActivity
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.AllTeacherList
import com.garvetix.appmodule.data.CourseDetailDesc
import com.garvetix.appmodule.data.CourseItem
import com.garvetix.appmodule.data.LiveColumn
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.CategoryAdapter
import com.garvetix.tougu.adapter.CourseBannerAdapter
import com.garvetix.tougu.adapter.CourseTeacherPagerAdapter
import com.garvetix.tougu.adapter.HeaderTitleAdapter
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.media.advisor.AdvisorDetailActivity
import com.garvetix.tougu.ui.media.chat.LiveChatPaperActivity
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.weiget.tab.SimpleTabNavigator

import kotlin.math.abs

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

/**
 * The fragment is its own app bar offset listener and page change listener. It registers itself in
 * initEvent and initCoursePager.
 */
class CourseFragment() : ModuleFragment(),
    AppBarLayout.OnOffsetChangedListener,
    ViewPager.OnPageChangeListener {

    override fun getContentId(): Int {
        return R.layout.fragment_course_tab
    }

    override fun isNeedRefload(): Boolean {
        return true
    }

    /**
     * When true, the fragment fills its own title bar in initTitleBlackAndWhite. When false,
     * base_title_bar is hidden and the "other" title is passed to a CustomActivity host.
     */
    private var hasTitle = false
    /**
     * Read only when hasTitle is true. False makes the back button INVISIBLE, which keeps its
     * space in the title bar.
     */
    private var hashBack = true
    /**
     * Sent once with getCourseItem. Nothing in this class puts entries into it.
     */
    private val param = HashMap<String, Any>()
    /**
     * Filled once in initHttp with a leading CourseItem(30, "课程") followed by the server items. A
     * size above zero stops the pager from being built again.
     */
    private var categories: MutableList<CourseItem> = mutableListOf()

    //领导名师
    private val teacherList: MutableList<AllTeacherList> = mutableListOf()

    private var statusBarHeight: Int = 0
    private var viewModel: MainViewModel? = null
    private var categoryAdapter: CategoryAdapter? = null

    @Deprecated("v2.7删除")
    private var courseBannerAdapter: CourseBannerAdapter? = null

    @Deprecated("未使用")
    private var teacherCoursePagerAdapter: CourseTeacherPagerAdapter? = null
    private var headerTitleAdapter: HeaderTitleAdapter? = null

    /**
     * Backs teacherCourseRvAdapter. It is cleared and refilled in place on each teacher selection,
     * and the adapter is notified afterwards.
     */
    private var teacherCourseList = mutableListOf<LiveColumn>()
    /**
     * Null means no teacher is chosen yet. While it is null, binding a teacher row clicks that
     * row, so the first row bound gets selected. It is reset to null whenever a new teacher list
     * arrives.
     */
    private var selectTeacher: AllTeacherList? = null
    private var isInit = false
    private lateinit var teacherRvAdapter: SimpleBaseAdapter<AllTeacherList>
    private lateinit var teacherCourseRvAdapter: SimpleBaseAdapter<LiveColumn>

    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        super.initView()
    }

    /**
     * These values are kept only in fields. A fragment made through the no-arg constructor starts
     * with hasTitle false and hashBack true.
     */
    constructor(hasTitle: Boolean, hashBack: Boolean = true) : this() {
        this.hasTitle = hasTitle
        this.hashBack = hashBack
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    private var firstLoad = true
    /**
     * Order matters. initRecyclerView must run before initHttp and the requests, because the
     * getAllTeacher2 observer writes to the lateinit teacherRvAdapter.
     */
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        if (hasTitle) {
            initTitleBlackAndWhite()
        } else {
            //base_title_bar
            requireView().findViewById<LinearLayout>(R.id.base_title_bar).visibility = View.GONE
        }
        // Only pull-to-refresh is enabled, with load-more off. Descendants are kept from taking
        // focus inside the refresh layout.
        getRefreshLoad()?.setEnableNestedScroll(true)
        getRefreshLoad()?.setEnableRefresh(true)
        getRefreshLoad()?.setEnableLoadMore(false)
        getRefreshLoad()?.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)

        statusBarHeight = DisplayUtil.getStatusHeight()

        // Does nothing until a teacher is selected. The last argument is "课程" only when the
        // selected teacher's hasCurriculum is true.
        requireView().findViewById<TextView>(R.id.moreTxt)
            .setOnAntiShakeClickListener {
                if (selectTeacher != null) {
                    AdvisorDetailActivity.toLiveInfo(
                        requireContext(), selectTeacher?.icId.toString(), "857",
                        if (selectTeacher?.hasCurriculum!!) "课程" else ""
                    )
                }
            }
        // moreImg and nothingTxt both forward to moreTxt through performClick, so all three share
        // one handler.
        requireView().findViewById<ImageView>(R.id.moreImg).setOnAntiShakeClickListener {
            requireView().findViewById<TextView>(R.id.moreTxt).performClick()
        }
        requireView().findViewById<TextView>(R.id.nothingTxt).setOnAntiShakeClickListener {
            requireView().findViewById<TextView>(R.id.moreTxt).performClick()
        }
        initEvent()
        initRecyclerView()
        initHttp()

        // The category request goes out only on the first initData of this instance. The teacher
        // list is requested every time.
        if (firstLoad) {
            viewModel?.getCourseItem(param)
            firstLoad = false
        }
        httpGetAllTeacher()
    }

    //下拉刷新数据
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        // After initData firstLoad is false, so the categories are normally refreshed too.
        // finishRefreshLoad is called right away and does not wait for the network results.
        httpGetAllTeacher()
        if (!firstLoad || categories.size == 0) {
            categoryAdapter?.updateList()
        }
        getRefreshLoad()?.finishRefreshLoad()
    }

    private fun initHttp() {
        // The pager is built only from the first non-empty result, while categories is still
        // empty. Later results are ignored. For example, 3 server items give 4 categories.
        viewModel?.get<List<CourseItem>>("getCourseItem")?.observe(this, Observer {
            if (it != null && it.size > 0 && categories.size <= 0) {
                categories =
                    mutableListOf(CourseItem(30, "课程"))
                categories.addAll(it)
                initCoursePager()
            }
        })
        // With hasTitle the title goes to base_title_name. Otherwise it goes to the host only if
        // that host is a CustomActivity; any other host gets no title.
        viewModel?.get<String>("other")
            ?.observe(this, Observer {
                if (hasTitle) {
                    requireView().findViewById<TextView>(R.id.base_title_name).text = it
                } else {
                    if (requireActivity() is CustomActivity)
                        (requireActivity() as CustomActivity).setTitile(it)
                }
            })
        // A failed teacher request hides the whole teacher header.
        viewModel?.get<ApiException>("getAllTeacher2Fail")?.observe(this, Observer {
            requireView().findViewById<LinearLayout>(R.id.header_group).visibility = View.GONE
        })
        // A non-empty list shows the header and clears the selection, so the first bound row is
        // picked again. An empty list hides the header.
        viewModel?.get<List<AllTeacherList>>("getAllTeacher2")?.observe(this, Observer {
            if (it.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.header_group).visibility =
                    View.VISIBLE
                selectTeacher = null
                teacherRvAdapter.list = it
            } else {
                requireView().findViewById<LinearLayout>(R.id.header_group).visibility =
                    View.GONE
            }
            teacherRvAdapter.notifyDataSetChanged()
        })

    }

    @Deprecated("v2.7删除")
    private fun httpGetCourse() {
        val param = mutableMapOf<String, Any>()
        param["colunmType"] = 31
        param["page"] = 1
        param["size"] = 15
        viewModel?.getCourse(param)
    }

    /**
     * Builds a new map on each call, asking for up to 100 teachers with sort set to 1.
     */
    private fun httpGetAllTeacher() {
        val param = HashMap<String, Any>()
        param.put("sort", 1)
        param.put("size", 100)
        viewModel?.getAllTeacher2(param)
    }

    private fun initEvent() {
        requireView().findViewById<AppBarLayout>(R.id.abl_top).addOnOffsetChangedListener(this)
        // Scrolls the category adapter to the top and expands the app bar. Expanding brings the
        // offset back to 0, so onOffsetChanged hides this button again.
        requireView().findViewById<ImageView>(R.id.scroll_to_top).setOnClickListener {
            categoryAdapter?.scrollToTop()
            requireView().findViewById<AppBarLayout>(R.id.abl_top).setExpanded(true)
        }
    }


    /**
     * Passes one list to both the header title adapter and the teacher pager adapter. Either call
     * is skipped while its adapter is null.
     */
    private fun updateTeacherPager(teacherList: MutableList<CourseDetailDesc>) {
        headerTitleAdapter?.setList(teacherList)
        headerTitleAdapter?.notifyDataSetChanged()
        teacherCoursePagerAdapter?.refreshData(teacherList)
    }

    private fun initRecyclerView() {
        teacherRvAdapter = object : SimpleBaseAdapter<AllTeacherList>(
            requireContext(),
            R.layout.item_teacher_header
        ) {
            // The row view highlighted last, so the next click can clear its selected state.
            var lastSelectItemView: View? = null
            override fun onConvert(
                holder: ItemView?,
                item: AllTeacherList,
                position: Int,
                itemCount: Int
            ) {
                val view = holder?.getView<View>(R.id.root)
                // Selected state is worked out again on every bind from selectTeacher. A recycled
                // view would otherwise keep the highlight of an earlier item.
                view?.isSelected = item == selectTeacher
                // A tap moves the highlight to this row and rebuilds teacherCourseList from the
                // teacher's curriculum. It then shows either the course row or the "nothing" text.
                view.setOnAntiShakeClickListener {
                    selectTeacher = item
                    lastSelectItemView?.let {
                        it.isSelected = false
                    }
                    lastSelectItemView = view
                    view?.isSelected = true
                    teacherCourseList.clear()
                    if (selectTeacher?.curriculum?.isNotEmpty() == true) {
                        requireView().findViewById<TextView>(R.id.moreTxt).visibility = View.VISIBLE
                        // moreImg copies whatever visibility moreTxt was just given.
                        requireView().findViewById<ImageView>(R.id.moreImg).visibility =
                            requireView().findViewById<TextView>(R.id.moreTxt).visibility
                        requireView().findViewById<TextView>(R.id.nothingTxt).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.teacherCourseRv).visibility =
                            View.VISIBLE
                        teacherCourseList.addAll(selectTeacher?.curriculum!!)
                        //补齐数据
                        if (selectTeacher?.curriculum?.size!! < 2) {
                            teacherCourseList.add(
                                LiveColumn("", "", "defaultImg", 0, "", 0, 30, "", 0, 0, 0, 0, "")
                            )
                        }
                        teacherCourseRvAdapter.notifyDataSetChanged()
                    } else {
                        requireView().findViewById<TextView>(R.id.moreTxt).visibility = View.GONE
                        requireView().findViewById<ImageView>(R.id.moreImg).visibility =
                            requireView().findViewById<TextView>(R.id.moreTxt).visibility
                        requireView().findViewById<TextView>(R.id.nothingTxt).visibility =
                            View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.teacherCourseRv).visibility =
                            View.GONE
                        // The string has 9 characters. Characters 0 to 7 get the translucent black
                        // (ARGB #66000000), and the last two get #7F3B00. Tapping the text goes
                        // through moreTxt.
                        val spannableString = SpannableStringBuilder("暂无课程，前往主页")
                        spannableString.setSpan(
                            ForegroundColorSpan(Color.parseColor("#66000000")),
                            0,
                            spannableString.length - 2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannableString.setSpan(
                            ForegroundColorSpan(Color.parseColor("#7F3B00")),
                            spannableString.length - 2,
                            spannableString.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        requireView().findViewById<TextView>(R.id.nothingTxt).text = spannableString
                        teacherCourseRvAdapter.notifyDataSetChanged()
                    }
                }
                // Only position 0 gets a 16dp start margin, which indents the start of the row.
                // Other positions are set back to 0 because views are recycled.
                val layoutParams = view?.layoutParams as RecyclerView.LayoutParams
                layoutParams.marginStart = if (position == 0) DisplayUtil.dpToPxInt(16) else 0
                view?.layoutParams = layoutParams
                holder?.setText(com.garvetix.appmodule.R.id.nameTxt, item.name)
                // Glide loads the avatar and shows the head drawable if loading fails.
                val imageView = holder?.getView<ImageView>(R.id.headerImg) as ImageView
                Glide.with(requireContext())
                    .load(item.avatar)
                    .error(R.drawable.head)
                    .into(imageView)
                val tagImg = holder?.getView<ImageView>(R.id.tagImg) as ImageView
                // The tag shows only for role == 1. INVISIBLE keeps its space, so rows stay
                // aligned.
                tagImg.visibility = if (item.role == 1) View.VISIBLE else View.INVISIBLE

                // This runs after the click listener is set, so performClick goes through the
                // selection logic above and sets selectTeacher. Once that happens, later binds
                // skip this step.
                if (selectTeacher == null) {
                    view?.performClick()
                }
            }
        }
        // Starts with the empty teacherList field. The getAllTeacher2 observer replaces it with
        // server data.
        teacherRvAdapter.list = teacherList
        requireView().findViewById<RecyclerView>(R.id.teacherRv).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.teacherRv).adapter = teacherRvAdapter

        courseBannerAdapter = CourseBannerAdapter()
        //老师课程
        teacherCourseRvAdapter =
            object : SimpleBaseAdapter<LiveColumn>(
                requireContext(), R.layout.item_course_tab_teacher_course
            ) {
                override fun onConvert(
                    holder: ItemView?,
                    item: LiveColumn,
                    position: Int,
                    itemCount: Int
                ) {
                    // Uses the same first-item margin rule as the teacher row.
                    val view = holder?.getView<View>(R.id.root)
                    val layoutParams = view?.layoutParams as RecyclerView.LayoutParams
                    layoutParams.marginStart = if (position == 0) DisplayUtil.dpToPxInt(16) else 0
                    view?.layoutParams = layoutParams
                    // The "defaultImg" marker picks the local default cover in place of a URL. A
                    // failed load shows img_load_fail.
                    Glide.with(requireContext())
                        .load(if (item.columnCover == "defaultImg") R.mipmap.teacher_course_default else item.columnCover)
                        .error(R.mipmap.img_load_fail)
                        .into(holder?.getView<ImageView>(R.id.imgImg) as ImageView)
                    holder?.setText(com.garvetix.appmodule.R.id.nameTxt, item.columnName)
                    // Taps on the placeholder item do nothing. Real items open the course detail,
                    // with columnId passed as both id arguments.
                    view?.setOnAntiShakeClickListener {
                        if(item.columnCover!= "defaultImg")
                        DetailCourseActivity.toCourseInfo(
                            holder.context,
                            item.columnId,
                            item.columnId
                        )
                    }
                }
            }
        teacherCourseRvAdapter.list = teacherCourseList
        requireView().findViewById<RecyclerView>(R.id.teacherCourseRv).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.teacherCourseRv).adapter =
            teacherCourseRvAdapter
    }

    private fun initCoursePager() {
        // Called only once, from the getCourseItem observer, after categories has been filled.
        requireView().findViewById<ViewPager>(R.id.course_pager).addOnPageChangeListener(this)
        categoryAdapter = CategoryAdapter(childFragmentManager, categories)
        requireView().findViewById<ViewPager>(R.id.course_pager).adapter = categoryAdapter
        // Keeps every category page alive. With 4 categories the limit is 3.
        requireView().findViewById<ViewPager>(R.id.course_pager).offscreenPageLimit =
            categories.size - 1
        val indicatorNavigator = SimpleTabNavigator(
            requireContext(),
            requireView().findViewById<ViewPager>(R.id.course_pager),
            1
        )
        requireView().findViewById<MagicIndicator>(R.id.course_indicator).navigator =
            indicatorNavigator

        ViewPagerHelper.bind(
            requireView().findViewById<MagicIndicator>(R.id.course_indicator),
            requireView().findViewById<ViewPager>(R.id.course_pager)
        )
        // The indicator is told the current item once here. The bind only passes on later page
        // events, so without this no tab is marked at the start.
        requireView().findViewById<MagicIndicator>(R.id.course_indicator)
            .onPageSelected(requireView().findViewById<ViewPager>(R.id.course_pager).currentItem)
    }


    /**
     * Returns each category's courseName in order, including the leading "课程" entry. Each plus
     * call builds a new array.
     */
    private fun getCategoryNames(): Array<String> {
        var names = arrayOf<String>()
        categories.forEach {
            names = names.plus(it.courseName)
        }
        return names
    }

    /**
     * verticalOffset is 0 when expanded and goes negative while collapsing. With a
     * totalScrollRange of 600, an offset of -600 shows the button and -300 hides it.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        val offset = abs(verticalOffset)
        if (offset >= requireView().findViewById<AppBarLayout>(R.id.abl_top).totalScrollRange) {
            requireView().findViewById<ImageView>(R.id.scroll_to_top).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.scroll_to_top).visibility = View.GONE
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * The button is hidden while the app bar is not fully collapsed. In that state the category
     * adapter is scrolled to the top on every page change.
     */
    override fun onPageSelected(position: Int) {
        if (requireView().findViewById<ImageView>(R.id.scroll_to_top).visibility == View.GONE) {
            categoryAdapter?.scrollToTop()
        }
    }


    override fun onSupportVisible() {
        super.onSupportVisible()
    }

    /**
     * Pads header_group by the full title height so the teacher header starts below the title bar.
     * Back finishes the host activity, and the right text opens LiveChatPaperActivity on
     * PAGE_ALL_TEACHER.
     */
    private fun initTitleBlackAndWhite() {
        requireView().findViewById<TextView>(R.id.base_title_name).text = "远航课堂"
        requireView().findViewById<TextView>(R.id.base_title_right_tv).text = "名师互动"
        DisplayUtil.setStatusViewHeight(requireView().findViewById<View>(R.id.base_status))
        requireView().findViewById<LinearLayout>(R.id.header_group).setPadding(
            0,
            DisplayUtil.getTitleAllHeight(),
            0,
            0
        )
        requireView().findViewById<TextView>(R.id.base_title_right_tv).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.base_title_back).visibility = if (hashBack) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        requireView().findViewById<ImageView>(R.id.base_title_back).setOnAntiShakeClickListener {
            requireActivity().finish()
        }
        requireView().findViewById<TextView>(R.id.base_title_right_tv).setOnAntiShakeClickListener {
            LiveChatPaperActivity.toLivePaper(requireContext(), LiveChatPaperActivity.PAGE_ALL_TEACHER, "")
        }
    }
}

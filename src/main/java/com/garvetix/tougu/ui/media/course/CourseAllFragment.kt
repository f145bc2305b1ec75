/*
 * Deprecated course screen with a category list, a horizontal list and a course list, all fed by
 * LiveData streams from MainViewModel. A pull-to-refresh, a retry tap on the no-network view, or
 * becoming visible after the global login flag is set requests getVideoLives and getCourseItem.
 * The category result selects one entry, writes its categoryId into the shared param map and
 * requests getCourse, whose result fills the course list; tapping a category goes through
 * changeType, which does the same for the tapped entry. Every data observer shows the content
 * block and hides the no-network view, while the NetWork stream swaps them back.
 */
package com.garvetix.tougu.ui.media.course

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.Divider
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.view.MyRecyclerView
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.CourseData
import com.garvetix.appmodule.data.CourseItem
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.CourseAllAdapter
import com.garvetix.tougu.adapter.CourseSortAdapter
import com.garvetix.tougu.adapter.CourseTeacherAdapter
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.ui.main.MainViewModel

@Deprecated("未使用")
class CourseAllFragment:ModuleFragment(),
    CourseSortAdapter.onCourseChangeListener {
    override fun getContentId() = R.layout.fragment_course_all
    /**
     * Adapter for the horizontal list fed by the getAllCourse stream.
     */
    private var mAdapter1: CourseTeacherAdapter?=null
    /**
     * Adapter for the vertical course list fed by the getCourse stream.
     */
    private var mAdapter2: CourseAllAdapter?=null
    private var mCourseSortAdapter: CourseSortAdapter?=null
    private var viewModel: MainViewModel? = null
    /**
     * One map is passed to every request, so once categoryId is written it is also sent with the
     * video and category requests.
     */
    private var param: MutableMap<String,Any>?= HashMap<String,Any>()
    /**
     * Latest category list; the same instance is handed to the sort adapter, so isSelect changes
     * made here show up there after a notify.
     */
    private var itemData:List<CourseItem>?=null
    /**
     * Index of the selected category, kept so that a reload of the categories can reselect it.
     */
    private var position:Int = 0

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The login flag is global: the first visible pass after it is set reloads and clears it,
        // so later visits do not reload again.
        if (AppKeyCons.LOGIN_STATE) {
            onRefreshLoad(1, 10)
            AppKeyCons.LOGIN_STATE = false
        }
    }
    override fun initView() {
        // Assigned before the base initView runs; later requests use safe calls, so with no model
        // they are skipped rather than failing.
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        super.initView()
    }
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initViews()
        initHttp()
    }

    private fun initViews() {
        // Load-more is turned off and pull-to-refresh on; onRefreshLoad ignores its page
        // arguments, so there is no paging.
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_all).setEnableLoadMore(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_all).setEnableRefresh(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_all).setOnRefreshListener(OnRefreshListener {
            viewModel?.getVideoLives(param!!)
            viewModel?.getCourseItem(param!!)
            // The spinner is stopped as soon as the requests are issued, not when their results
            // arrive.
            requireView().findViewById<RefreshLoadLayout>(R.id.rl_all).finishRefresh()
        })
        mCourseSortAdapter = CourseSortAdapter(requireContext(), this)
        requireView().findViewById<MyRecyclerView>(R.id.rv_course_sort).layoutManager=
            LinearLayoutManager(context)
        requireView().findViewById<MyRecyclerView>(R.id.rv_course_sort).adapter=mCourseSortAdapter
        mAdapter1 = CourseTeacherAdapter(requireContext())
        requireView().findViewById<MyRecyclerView>(R.id.course_all_rv1).layoutManager =
            LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
        }
        requireView().findViewById<MyRecyclerView>(R.id.course_all_rv1).adapter =mAdapter1
        mAdapter2 = CourseAllAdapter(requireContext())
        initRv(requireView().findViewById(R.id.course_all_rv2), mAdapter2!!)
        requireView().findViewById<View>(R.id.no_network).setOnAntiShakeClickListener {
            onRefreshLoad(1, 10)
        }
    }

    /**
     * Sets up a vertical list with a white divider whose height and width both come from
     * dimen_8px.
     */
    private fun initRv(rv: RecyclerView, adapter: BaseRvAdapter<*>) {
        rv.layoutManager = LinearLayoutManager(context)
        val space =
            resources.getDimension(R.dimen.dimen_8px).toInt()
        rv.addItemDecoration(
            Divider.builder().color(Color.parseColor("#ffffff")).height(space)
                .width(space).build()
        )
        rv.adapter = adapter
    }

    private fun initHttp() {
        viewModel?.run {
            get<List<CourseData>>("getCourse")
                ?.observe(this@CourseAllFragment,
                        Observer<List<CourseData>> { t ->
                            mAdapter2?.setList(t)
                            mAdapter2?.notifyDataSetChanged()
                            requireView().findViewById<View>(R.id.no_network).visibility =
                                View.GONE
                            requireView().findViewById<LinearLayout>(R.id.ll_has_network).visibility =
                                View.VISIBLE
                        })
        }
        viewModel?.run {
            get<List<Any>>("getAllCourse")?.observe(this@CourseAllFragment,
                    Observer<List<Any>> { t ->
                        mAdapter1?.setList(t)
                        mAdapter1?.notifyDataSetChanged()
                        requireView().findViewById<View>(R.id.no_network).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ll_has_network).visibility =
                            View.VISIBLE
                    })
        }
        viewModel?.run {
            get<List<CourseItem>?>("getCourseItem")?.observe(this@CourseAllFragment,
                    Observer<List<CourseItem>?> { t ->
                        itemData=t
                        requireView().findViewById<View>(R.id.no_network).visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.ll_has_network).visibility =
                            View.VISIBLE
                        // With at least one category, the one at the stored position is marked
                        // selected and its courses are requested; position stays 0 until
                        // changeType runs, and falls back to 0 when the reloaded list is shorter.
                        if (itemData?.size!!>0) {
                            if (position >= itemData!!.size) position = 0
                            itemData!![position].isSelect=true
                            param!!["categoryId"] = itemData!![position].categoryId
                            this@CourseAllFragment.viewModel?.getCourse(param!!)
                        }
                        mCourseSortAdapter?.setList(itemData)
                        mCourseSortAdapter?.notifyDataSetChanged()
                    })
        }

        viewModel?.run {
            // The payload is ignored; any emission switches to the no-network view.
            get<Any?>("NetWork")?.observe(this@CourseAllFragment,
                Observer<Any?> { t ->
                    requireView().findViewById<View>(R.id.no_network).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_has_network).visibility =
                        View.GONE
                })
        }

    }

    /**
     * Page index and count are unused; each call reloads the videos and categories in full, and
     * the courses follow from the category observer.
     */
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        viewModel?.getVideoLives(param!!)
        viewModel?.getCourseItem(param!!)
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return true
    }

    /**
     * Marks only the tapped category selected, remembers its index and requests its courses.
     * Example: tapping position 2 of four categories clears items 0, 1 and 3, sets item 2, writes
     * item 2's categoryId into param and calls getCourse. itemData must already be loaded and
     * position must lie within it, otherwise the !! or the index access throws.
     */
    override fun changeType(categoryId: Int,position: Int) {
        for (i in 0 until itemData!!.size) {
            itemData!![i].isSelect = position == i
        }
        mCourseSortAdapter?.notifyDataSetChanged()
        this.position=position
        param!!["categoryId"] = itemData!![position].categoryId
        viewModel?.getCourse(param!!)
    }

}

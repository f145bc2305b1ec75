/*
 * Shows a course catalogue with three lists: a vertical list of categories, a horizontal row fed
 * by the getAllCourse key, and the course list for the selected category. Data arrives through
 * MainViewModel LiveData keys. A reload requests video lives and category items, the getCourseItem
 * observer selects a category and requests its courses, and the getCourse observer fills the
 * bottom list. The shared param map carries categoryId into every request, and position remembers
 * the chosen category across reloads. Each data observer shows the content layout, while a NetWork
 * event swaps in the no-network view, whose click retries.
 */
package com.garvetix.tougu.ui.course

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.Divider
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.CourseData
import com.garvetix.appmodule.data.CourseItem
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.CourseAllAdapter
import com.garvetix.tougu.adapter.CourseSortAdapter
import com.garvetix.tougu.adapter.CourseTeacherAdapter
import com.garvetix.tougu.constance.AppKeyCons
import com.garvetix.tougu.ui.main.MainViewModel
import kotlinx.android.synthetic.main.fragment_course_all.*

class CourseAllFragment: ModuleFragment() ,CourseSortAdapter.onCourseChangeListener{
    override val contentId: Int = R.layout.fragment_course_all

    private var mCourseSortAdapter: CourseSortAdapter? = null
    private var mAdapter1: CourseTeacherAdapter?=null
    private var mAdapter2:CourseAllAdapter?=null
    private var itemData:List<CourseItem>?=null
    private var position =0
    private var param: MutableMap<String, Any?> = HashMap()

    private var viewModel: MainViewModel? = null

    // A pending login flag triggers one reload when the fragment becomes visible, then is cleared
    // so later visits do not reload again.
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (AppKeyCons.LOGIN_STATE) {
            onRefreshLoad(1, 10)
            AppKeyCons.LOGIN_STATE = false
        }
    }

    override fun initView() {
        // viewModel is assigned before delegating to the base, so any code the base runs from
        // initView already sees it.
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        super.initView()
    }


    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initViews()
        upDataUi()
    }

    private fun initViews() {
        rl_all.setEnableLoadMore(false)
        rl_all.setEnableRefresh(true)
        // finishRefresh runs right after the requests are issued, so the spinner stops without
        // waiting for their results.
        rl_all.setOnRefreshListener {//刷新数据
            viewModel?.getVideoLives(param)//获取视频课程
            viewModel?.getCourseItem(param)//获取课程分类和目录
            rl_all.finishRefresh()
        }
        // This fragment is the listener, so category taps arrive in changeType.
        mCourseSortAdapter = CourseSortAdapter(context!!, this)
        val manager1 = LinearLayoutManager(context)
        mCourseSortAdapter?.let {
            rv_course_sort.layoutManager = manager1
            rv_course_sort.adapter = it
        }

        mAdapter1 = CourseTeacherAdapter(context!!)
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        mAdapter1?.let {
            course_all_rv1.layoutManager = manager
            course_all_rv1.adapter = it
        }

        mAdapter2 = CourseAllAdapter(context!!)
        initRv(course_all_rv2, mAdapter2)
        // Retrying from the no-network view reloads the same data as a pull-to-refresh.
        setOnAntiShakeClickListener(no_network) {
            onRefreshLoad(1,10)
        }
    }

    private fun initRv(rv: RecyclerView, adapter: BaseRvAdapter<*>?) {
        rv.layoutManager = LinearLayoutManager(context)
        // One 8px dimension sets both the height and the width of the white divider.
        val dim = resources.getDimension(R.dimen.dimen_8px).toInt()
        val divider = Divider.builder()
                .color(Color.parseColor("#ffffff"))
                .height(dim)
                .width(dim)
                .build()
        rv.addItemDecoration(divider)
        rv.adapter = adapter
    }

    private fun upDataUi(){

        // The whole list is replaced and notifyDataSetChanged redraws every row.
        viewModel?.get<List<CourseData>>("getCourse")?.observe(this, Observer{
            mAdapter2?.setList(it)
            mAdapter2?.notifyDataSetChanged()
            no_network.visibility = View.GONE
            ll_has_network.visibility = View.VISIBLE
        })

        viewModel?.get<List<Any>>("getAllCourse")?.observe(this, Observer {
            mAdapter1?.setList(it)
            mAdapter1?.notifyDataSetChanged()
            no_network.visibility = View.GONE
            ll_has_network.visibility = View.VISIBLE
        })
        viewModel?.get<List<CourseItem>>("getCourseItem")?.observe(this, Observer {
            itemData = it
            no_network.visibility = View.GONE
            ll_has_network.visibility = View.VISIBLE
            // An empty list skips selection and course loading but is still handed to the sort
            // adapter. A stored position past the end of a shorter reloaded list, e.g. 3 with two
            // categories, falls back to 0.
            if (itemData?.size!!>0) {
                // The category at the stored position is marked selected and its courses are
                // fetched.
                if (position >= itemData!!.size) position = 0
                itemData!![position].setSelect(true)
                // Keeping categoryId in the shared param means later refreshes send it too.
                param["categoryId"] = itemData!![position].categoryId
                viewModel?.getCourse(param)
            }
            mCourseSortAdapter?.setList(itemData)
            mCourseSortAdapter?.notifyDataSetChanged()
        })

        // Any NetWork emission, whatever its value, hides the content and shows the retry view.
        viewModel?.get<Any>("NetWork")?.observe(this, Observer {
            no_network.visibility = View.VISIBLE
            ll_has_network.visibility = View.GONE
        })
    }

    // pageIndex and pagerCount are ignored; both requests reuse param, including the last selected
    // categoryId.
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {

        viewModel?.getVideoLives(param)
        viewModel?.getCourseItem(param)
    }

    override fun changeType(categoryId: Int, position: Int) {
        // Only the tapped index stays selected; every other category is cleared.
        for (i in 0 until itemData?.size!!){
            itemData!![i].setSelect(position == i)
        }
        mCourseSortAdapter?.notifyDataSetChanged()
        // Remembering position lets the next category reload keep this selection.
        this.position = position
        param["categoryId"] = itemData!![position].categoryId
        viewModel?.getCourse(param)
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun isNeedRefload(): Boolean {
        return true
    }

}

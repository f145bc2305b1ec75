/*
 * Shows the user's purchased courses in a pull-to-refresh list and keeps one of four panes visible
 * at a time: the list, an empty-course pane, a login prompt or a no-network pane. Every load calls
 * MainViewModel.getMeCourseData with the same param map. Results come back through three LiveData
 * keys observed in initHttp, and each observer picks one pane and stops the refresh spinner.
 * viewModel is set in initView, and all loads reach it through safe calls, so they do nothing
 * while it is null.
 */
package com.garvetix.tougu.ui.media.course

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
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
import com.garvetix.appmodule.data.BuyCourse
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.CourseMeAdapter
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.utils.AppHelper
import kotlinx.android.synthetic.main.fragment_course_me.*

@Deprecated("未使用")
class CourseMeChangeFragment : ModuleFragment(), CourseMeAdapter.OnGoToAllCourse {
    override fun isCanShowStutus(): Boolean = false
    override fun isNeedRefload(): Boolean = false
    override fun getContentId(): Int = R.layout.fragment_course_me

    private var viewModel: MainViewModel? = null
    private var mAdapter2: CourseMeAdapter? = null
    private var position: Int = 0
    // Sent unchanged with every request, and nothing in this class adds entries to it, so each
    // load asks with an empty map.
    private var param: MutableMap<String, Any> = mutableMapOf()


    // Reloads each time the fragment becomes visible. onRefreshLoad ignores the page numbers.
    override fun onSupportVisible() {
        super.onSupportVisible()
        onRefreshLoad(1, 10)
    }

    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        super.initView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        initViews()
        initHttp()
    }

    // Requests again on every resume, in addition to the load in onSupportVisible.
    override fun onResume() {
        super.onResume()
        viewModel?.getMeCourseData(param)
    }


    private fun initViews() {
        mAdapter2 = CourseMeAdapter(requireContext(), this)
        initRv(course_me, mAdapter2!!)
        // Tapping the no-network pane retries the load.
        no_network.setOnAntiShakeClickListener {
            onRefreshLoad(1, 10)
        }
        tv_login.setOnAntiShakeClickListener {
            AppHelper.toLoginPage(requireContext())
        }
        tv_find_course.setOnAntiShakeClickListener {
            goToAllCourse()
        }
    }

    private fun initRv(rv: RecyclerView, adapter: BaseRvAdapter<*>) {
        rv.layoutManager = LinearLayoutManager(context)
        // One size is used for both the height and the width of the white spacing between rows.
        val dividerSize =
            resources.getDimension(R.dimen.dimen_8px).toInt()
        rv.addItemDecoration(
            Divider.builder().color(Color.parseColor("#ffffff")).height(dividerSize)
                .width(dividerSize).build()
        )
        rv.adapter = adapter
        // Pull-to-refresh repeats the same request. The observers in initHttp end the spinner
        // through finishRefresh.
        rl_me.setOnRefreshListener {
            //刷新
            viewModel?.getMeCourseData(param)
        }
        // Only refresh is enabled, because the whole list arrives in one response with no paging.
        rl_me.setEnableLoadMore(false)
    }

    private fun initHttp() {
        // A non-empty list replaces the adapter data and shows the list. A null or empty list
        // shows the empty-course pane instead.
        viewModel?.get<List<BuyCourse>>("getMeCourseData")?.observe(this, Observer { list ->
            no_network.visibility = View.GONE
            if (list!=null&&list.isNotEmpty()){
                course_null.visibility = View.GONE
                rl_me.visibility = View.VISIBLE
                login_out.visibility = View.GONE
                no_network.visibility = View.GONE
                mAdapter2?.list = list
                mAdapter2?.notifyDataSetChanged()
            }else{
                course_null.visibility = View.VISIBLE
                rl_me.visibility = View.GONE
                login_out.visibility = View.GONE
                no_network.visibility = View.GONE
            }
            rl_me.finishRefresh()
        })

        viewModel?.get<Any>("getMeCourseDataFail")?.observe(this, Observer {
            // An empty token shows the login prompt. Any other token keeps the list pane visible
            // with whatever items the adapter already held.
            if (token == "") {
                login_out.visibility = View.VISIBLE
                no_network.visibility = View.GONE
                rl_me.visibility = View.GONE
                course_null.visibility = View.GONE
            } else {
                login_out.visibility = View.GONE
                no_network.visibility = View.GONE
                course_null.visibility = View.GONE
                rl_me.visibility = View.VISIBLE
            }
            rl_me.finishRefresh()
        })

        viewModel?.get<Any>("NetWork")?.observe(this, Observer {
            no_network.visibility = View.VISIBLE
            rl_me.visibility = View.GONE
            course_null.visibility = View.GONE
            login_out.visibility = View.GONE
            // The adapter is cleared, so old items do not reappear when a later load shows the
            // list again.
            mAdapter2?.clear()
            rl_me.finishRefresh()
        })
    }

    // The page arguments are ignored, and every call reloads the full list.
    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        viewModel?.getMeCourseData(param)
    }

    // Does nothing unless this fragment is hosted inside CoursePagerFragment.
    override fun goToAllCourse() {
        val parentFragment = parentFragment
        if (parentFragment is CoursePagerFragment) {
            parentFragment.changeIndex()
        }

    }
}

/*
 * Shows one lecturer's column list in a vertical RecyclerView, ten records per page, through
 * LiveViewModel.getLecturerInformationMsg. Requests go out from initData, setIcId, pull-to-refresh
 * and load-more, and each sends icId, currentPage and pageSize. Results come back through the
 * observer set up in initHttp, where the shared page counter decides whether the rows replace or
 * extend the adapter list. After each shown result, the list's laid-out height is measured and
 * passed with position to the OnHeightChangeListener, while an empty first page hides the section
 * in a DetailAdvisorFragment parent.
 */
package com.garvetix.tougu.ui.media.advisor

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.base.ModuleNetViewModel
import com.garvetix.appmodule.data.MyRecord
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.TeacherListAdapter
import com.garvetix.tougu.ui.info.topic.TopicInfoActivity
import com.garvetix.tougu.utils.AppHelper
import kotlinx.android.synthetic.main.fragment_teacher_list.*

/**
 * 文件功能描述：专栏
 */
class TeacherColumnFragment() : ModuleFragment() {
    private var adapter: TeacherListAdapter? = null
    private var viewModel: LiveViewModel? = null
    override fun getContentId(): Int {
        return R.layout.fragment_teacher_list
    }

    // Property initializers run before a secondary constructor's body, so the listener and
    // position set here are not reset by the defaults declared further down. The no-argument form
    // leaves listener null and position 0.
    constructor(listener: TeacherInfoFragment.OnHeightChangeListener?, position: Int) : this() {
        this.listener = listener
        this.position = position
    }

    constructor(listener: TeacherInfoFragment.OnHeightChangeListener?, position: Int, icId: String) : this(listener, position) {
        this.icId = icId
    }

    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, LiveViewModel::class.java)
        super.initView()
    }

    private var param: MutableMap<String, Any> = mutableMapOf()
    private var icId: String = "0"
    private var currentPage = 1

    // Setting page back to 1 before the request makes the observer replace the current rows with
    // the new lecturer's first page instead of appending to them.
    fun setIcId(icId: String) {
        this.icId = icId
        // 切换讲师后从第一页重新加载
        page = 1
        rl_dongtai2?.setEnableLoadMore(true)
        param["icId"] = icId
        param["currentPage"] = 1
        param["pageSize"] = 10
        viewModel?.getLecturerInformationMsg(param)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setLoadMoreOpen(true)
        rv_dongtai.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        adapter = TeacherListAdapter(requireContext(), object : TeacherListAdapter.OnTeacherClickListener {
            override fun onClick(data: MyRecord?) {
                data!!
                val map: MutableMap<String, Any> = mutableMapOf()
                map["id"] = data.columnId
                map["type"] = 1
                // Opening a column is gated by an auth check of type 1. On success the topic
                // screen opens. On an ApiException with statusCode 10001009 the study screen opens
                // instead, and any other error is ignored.
                viewModel?.getAuth1(map, object : ModuleNetViewModel.OnGetAuthListener {
                    override fun success() {
                        TopicInfoActivity.toTopicInfo(context, data.columnId, data.columnName ?: "")
                    }

                    override fun error(msg: ApiException?) {
                        if (msg != null && msg.statusCode == 10001009) {
                            AppHelper.goToStudy(requireContext(), 0, data.columnId.toString(), "1")
                        }
                    }
                })
            }
        })
        rv_dongtai.adapter = adapter
        rl_dongtai2?.setEnableLoadMore(true)
        initHttp()
        // The first page is requested with whatever icId is known now, which is "0" unless a
        // constructor or setIcId supplied one.
        param["icId"] = icId
        param["currentPage"] = 1
        param["pageSize"] = 10
        viewModel?.getLecturerInformationMsg(param)

    }

    private var height = 600

    private fun initHttp() {
        setBaseUpdata(viewModel)
        rl_dongtai2?.setEnableLoadMore(true)
        viewModel?.get<List<MyRecord>>("getLecturerInformationMsg")?.observe(this, Observer<List<MyRecord>> {
            // Rows are shown when the list is non-empty or when it is a later page, so an empty
            // page 2 passes, appends nothing and is still re-measured. Only null or an empty first
            // page reaches the else branch.
            if (it != null && (it.size != 0 || page != 1)) {
                if (page == 1) {
                    adapter?.setList(it)
                    adapter?.notifyDataSetChanged()
                } else {
                    adapter?.addList(it)
                    adapter?.notifyDataSetChanged()
                }
                // 布局完成后计算列表高度并通知外层
                rv_dongtai?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself on its first call, so each result triggers
                        // one measurement rather than one per layout pass.
                        rv_dongtai?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        // computeVerticalScrollRange gives the full content height, not just the
                        // visible part. A result of 0 falls back to 1000.
                        height = rv_dongtai.computeVerticalScrollRange()
                        if (height == 0) {
                            height = 1000
                        }
                        listener?.change(height, position)

                    }
                })
            } else {
                if (parentFragment is DetailAdvisorFragment) {
                    (parentFragment as DetailAdvisorFragment).setMyGone()
                }
                ll_empty?.visibility = View.VISIBLE
            }
        })
        // A failed request still reports the last known height; a failed first page then hides
        // the section. That height is 600 if nothing has loaded yet.
        viewModel?.get<ApiException>("getLecturerInformationMsgError")?.observe(this, Observer<ApiException> {
            listener?.change(height, position)
            if (page == 1 && parentFragment is DetailAdvisorFragment) {
                (parentFragment as DetailAdvisorFragment).setMyGone()
            }

        })
        rl_dongtai2.setOnLoadMoreListener {
            rl_dongtai2.finishLoadMore()
            // The page number advances before the request, so the first load-more after the
            // initial load asks for currentPage 2 and its rows are appended.
            page++
            val param: MutableMap<String, Any> = mutableMapOf()
            param["icId"] = icId
            param["currentPage"] = page
            param["pageSize"] = 10
            viewModel?.getLecturerInformationMsg(param)
        }
        rl_dongtai2.setOnRefreshListener {
            rl_dongtai2.finishRefresh()
            page = 1
            val param = mutableMapOf<String, Any>()
            param["icId"] = icId
            param["currentPage"] = page
            param["pageSize"] = 10
            viewModel?.getLecturerInformationMsg(param)

        }
    }

    private var page = 1
    private var listener: TeacherInfoFragment.OnHeightChangeListener? = null
    private var position: Int = 0

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Re-reports the stored height each time this page becomes visible, so the listener gets
        // it again even when no new data has arrived.
        listener?.change(height, position)
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

}

/*
 * Shows a paged vertical list of GuangData items for one icId and reports the list's measured
 * content height, with this fragment's position, to a host listener. setData stores the id and
 * asks MainViewModel for page 1; pull-to-refresh resets the page to 1 and load-more increments it,
 * and each request asks for 15 items. Results arrive on the "getGuangListData" live data: page 1
 * replaces the adapter contents, later pages append, and after the next layout the scroll range
 * becomes the reported height. viewModel is only created in initData, so a setData call made
 * before that just stores the id and sends no request.
 */
package com.garvetix.tougu.ui.course

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.GuangData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.HomeGuangAdapter
import com.garvetix.tougu.ui.main.MainViewModel
import kotlinx.android.synthetic.main.fragment_teacher_info.*

class TeacherInfoFragment : ModuleFragment {

    private var adapter: HomeGuangAdapter? = null
    private var viewModel: MainViewModel? = null
    // Current page number; when a result arrives, 1 means replace the list and anything higher
    // means append.
    var page = 1
    // Last reported height, starting at 600; it is sent unchanged when page 1 comes back empty or
    // when the fragment becomes visible.
    var height = 600
    // Stays empty until setData runs, so a refresh or load-more before then sends an empty icId.
    private var icId = ""

    override fun getContentId(): Int = R.layout.fragment_teacher_info


    interface OnHeightChangeListener {
        fun change(height: Int, position: Int)
    }

    constructor() : super()

    // The listener and position are handed back on every change call, so a host holding several of
    // these fragments can tell which one reported.
    constructor(listener: OnHeightChangeListener?, position: Int) : this() {
        this.listener = listener
        this.position = position
    }

    private var listener: OnHeightChangeListener? = null
    private var position = 0

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        rv_dongtai.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        adapter = HomeGuangAdapter(requireContext(), object : HomeGuangAdapter.OnItemChildClick {
            override fun click(type: Int, data: GuangData, position: Int) {
                // Item clicks are ignored on this page
            }
        }, true)
        rv_dongtai.adapter = adapter
        rl_dongtai.setEnableLoadMore(true)

        // The empty view is hidden first and shown again only when page 1 returns nothing, so a
        // non-empty result always clears it.
        viewModel?.get("getGuangListData")?.observe(this, object : Observer<List<Any>?> {
            override fun onChanged(it: List<Any>?) {
                ll_empty.visibility = View.GONE
                if (it != null && it.size > 0) {
                    // For example, a refresh result with 15 items replaces the list, and a page 2
                    // result with 15 items appends them for 30 rows.
                    if (page == 1) {
                        adapter?.setList(it as MutableList<GuangData>)
                        adapter?.notifyDataSetChanged()
                    } else {
                        adapter?.addList(it as MutableList<GuangData>)
                        adapter?.notifyDataSetChanged()
                    }
                    // Report the list's content height once it has been laid out
                    rv_dongtai?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                        ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // The listener removes itself before measuring, so each result
                            // triggers one height report and later layout passes do not.
                            rv_dongtai?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                            height = rv_dongtai.computeVerticalScrollRange()
                            // A zero scroll range, such as from a list not yet laid out, is sent
                            // as 1000 instead.
                            if (height == 0) {
                                height = 1000
                            }
                            listener?.change(height, position)
                        }
                    })
                } else {
                    // An empty result for a later page leaves the existing rows and the empty view
                    // as they are; only page 1 clears the list.
                    if (page == 1) {
                        adapter?.setList(mutableListOf<GuangData>())
                        adapter?.notifyDataSetChanged()
                        listener?.change(height, position)
                        ll_empty.visibility = View.VISIBLE
                    }
                }
            }
        })

        // A failed request shows the empty view but keeps whatever rows the adapter already holds.
        viewModel?.get("getGuangListDataFail")?.observe(this, object : Observer<Any?> {
            override fun onChanged(it: Any?) {
                ll_empty.visibility = View.VISIBLE
            }
        })

        rl_dongtai.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // The load-more indicator is closed at once rather than when the response arrives,
                // and page is incremented before the request is built.
                rl_dongtai.finishLoadMore()
                page++
                val map = mutableMapOf<String, Any>().apply {
                    put("icId", icId)
                    put("page", page)
                    put("size", 15)
                }
                viewModel?.getGuangListData(map)
            }
        })
        rl_dongtai.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                rl_dongtai.finishRefresh()
                // page is reset before the request, so the observer treats the response as a
                // replacement.
                page = 1
                val map = mutableMapOf<String, Any>().apply {
                    put("icId", icId)
                    put("page", page)
                    put("size", 15)
                }
                viewModel?.getGuangListData(map)
            }
        })
    }


    // Stores icId for later refresh and load-more calls, then requests the first page of 15 items.
    fun setData(icId: String) {
        this.icId = icId
        val map = mutableMapOf<String, Any>().apply {
            put("icId", icId)
            put("page", 1)
            put("size", 15)
        }
        viewModel?.getGuangListData(map)
    }


    // Re-sends the last known height each time the fragment becomes visible, so the host can size
    // itself to this page.
    override fun onSupportVisible() {
        super.onSupportVisible()
        listener?.change(height, position)
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }
}

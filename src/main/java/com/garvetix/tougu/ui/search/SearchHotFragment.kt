/*
 * Shows the hot-stock list in a single RecyclerView. initView obtains the SearchViewModel, and
 * initData builds the list and adapter, subscribes to the "getHotList" result, then asks the view
 * model to load it. Each delivered list replaces the adapter's contents and triggers a full
 * refresh.
 */
package com.garvetix.tougu.ui.search

import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.HotStockData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.SearchPageHotAdapter

class SearchHotFragment : ModuleFragment() {
    private var hotAdapter: SearchPageHotAdapter? = null
    override fun getContentId(): Int {
        return R.layout.view_recycle
    }

    private var viewModel: SearchViewModel? = null

    override fun initView() {
        // Every later use of viewModel is null-safe, so if this were left null the list would
        // silently never load.
        viewModel = AppUntil.obtainViewModel(this, SearchViewModel::class.java)
        super.initView()
    }

    private var isFirst = true
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initRvList()
        // The observer is registered before getHotList is requested, so the result has a
        // subscriber when it arrives.
        initHttp()
        viewModel?.getHotList()
    }

    private fun initRvList() {
        requireView().findViewById<RecyclerView>(R.id.rv_common).layoutManager = LinearLayoutManager(requireContext())
        // The adapter starts without data; rows appear only once the observer below supplies a
        // list.
        hotAdapter = requireContext()?.let { SearchPageHotAdapter(it, null) }
        var mRecyclerView = requireView().findViewById<RecyclerView>(R.id.rv_common)
        mRecyclerView.setAdapter(hotAdapter)

    }

    private fun initHttp() {
        // 热门股票列表返回后刷新列表
        viewModel?.get<List<HotStockData>>("getHotList")?.observe(this, Observer { list ->
            hotAdapter?.setList(list)
            // Redraws every row, whatever setList changed.
            hotAdapter?.notifyDataSetChanged()
        })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }
}

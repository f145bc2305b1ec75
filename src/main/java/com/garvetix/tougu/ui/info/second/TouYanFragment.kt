/*
 * Shows a horizontal function row and a paged vertical list of SelfRecord columns, both fed by
 * MainViewModel live data looked up by key name. initData sets up both RecyclerViews and their
 * adapters, registers the observers in initHttp, then issues the first requests and hooks
 * pull-to-refresh and load-more to getData. The page counter is shared between the request side
 * and the getColumn observer, which uses it to decide whether a result replaces or extends the
 * list. Tapping a column opens TopicInfoActivity with that column's id and name.
 */
package com.garvetix.tougu.ui.info.second

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.SelfRecord
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.HomeBottomAdapter
import com.garvetix.tougu.adapter.SelfBannerDataRvAdapter
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.ui.info.topic.TopicInfoActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.utils.AppHelper
import androidx.lifecycle.Observer

class TouYanFragment : ModuleFragment() {
    private var viewModel: MainViewModel? = null
    private var homeBottomAdapter: HomeBottomAdapter? = null
    private var selfBannerDataRvAdapter: SelfBannerDataRvAdapter? = null
    /**
     * Gates the function row: while false, rv_function stays gone and getFunction is never
     * requested.
     */
    private var isShortCut = false
    /**
     * One-based page index sent with each getColumn request; refresh resets it to 1, load-more
     * increments it, and the getColumn observer reads it to choose replace or append.
     */
    private var page = 1

    override fun getContentId(): Int {
        return R.layout.fragment_tou_yan
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        val rv_function = requireView().findViewById<RecyclerView>(R.id.rv_function)
        rv_function.visibility = if (isShortCut) View.VISIBLE else View.GONE
        // Every later use of viewModel is a ?. call, so if this is null no request is made and no
        // observer is registered.
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)

        //常用功能
        requireView().findViewById<RecyclerView>(R.id.rv_function)
            .layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )

        // Item clicks are forwarded unchanged to AppHelper.toTwings; the trailing 1 is passed to
        // the adapter as given.
        homeBottomAdapter = HomeBottomAdapter(requireContext(), object : HomeBottomAdapter.OnItemClickListener {
            override fun functionClick(data: HomeBannerData) {
                AppHelper.toTwings(requireContext(), data)
            }
        }, 1)
        requireView().findViewById<RecyclerView>(R.id.rv_function).adapter = homeBottomAdapter

        requireView().findViewById<RecyclerView>(R.id.rv_news)
            .layoutManager = LinearLayoutManager(requireContext())
        selfBannerDataRvAdapter = SelfBannerDataRvAdapter(requireContext(), object : SelfBannerDataRvAdapter.OnColumnClickListener {
            override fun columnData(data: SelfRecord) {
                // A null columnId becomes "0", so id 0, and a null name becomes an empty string; a
                // non-numeric columnId makes toInt throw NumberFormatException.
                TopicInfoActivity.toTopicInfo(
                    context,
                    (data.columnId ?: "0").toInt(),
                    data.columnName ?: ""
                )
            }

        })
        requireView().findViewById<RecyclerView>(R.id.rv_news).adapter = selfBannerDataRvAdapter

        // Observers are attached before the first getFunction and getColumn calls so their
        // responses have a listener.
        initHttp()

        val map: MutableMap<String, Any> = mutableMapOf()
        map["type"] = "10"
        if (isShortCut) {
            viewModel?.getFunction(map)
        }

        // Initial load uses page 1, the field's starting value.
        getData()
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_touyan)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    page = 1
                    getData()
                    // finishRefresh runs right after the request is issued, not from the getColumn
                    // observer.
                    requireView().findViewById<RefreshLoadLayout>(R.id.rl_touyan).finishRefresh()
                }

            })
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_touyan).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // For example, two load-mores after a refresh make page 3, and the observer then
                // appends that page's records.
                page++
                getData()
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_touyan).finishLoadMore()
            }

        })
    }

    /**
     * Requests column -1000 at the current page; the records arrive through the getColumn observer
     * rather than as a return value.
     */
    fun getData() {
        val map: MutableMap<String, Any> = mutableMapOf()
        map["columnId"] = -1000
        map["page"] = page
        viewModel?.getColumn(map)
    }

    private fun initHttp() {
        viewModel?.get<Result<MutableList<HomeBannerData>>?>("getFunction")?.observe(this, object : Observer<Result<MutableList<HomeBannerData>>?> {
            override fun onChanged(result: Result<MutableList<HomeBannerData>>?) {
                // A non-null, non-empty list fills the row; a null result, null data or empty list
                // hides it instead.
                if (result?.data != null && result.data?.size != 0) {
                    homeBottomAdapter?.setList(result.data)
                    homeBottomAdapter?.notifyDataSetChanged()
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rv_function).visibility = View.GONE
                }
            }
        })
        // A failure posted under getFunctionFail also hides the row.
        viewModel?.get<Any?>("getFunctionFail")?.observe(this, object : Observer<Any?> {
            override fun onChanged(t: Any?) {
                requireView().findViewById<RecyclerView>(R.id.rv_function).visibility = View.GONE
            }
        })

        // The !! throws NullPointerException on a null title, and the cast throws
        // ClassCastException if the host is not SecondActivity.
        viewModel?.get<String?>("other")?.observe(this, object : Observer<String?> {
            override fun onChanged(title: String?) {
                (requireActivity() as SecondActivity).setTitile(title!!)
            }
        })

        viewModel?.get<MutableList<SelfRecord>?>("getColumn")?.observe(this, object : Observer<MutableList<SelfRecord>?> {
            override fun onChanged(t: MutableList<SelfRecord>?) {
                // On page 1 the list is replaced even with null or empty data; on later pages only
                // non-empty results are appended, so an empty later page leaves the list as it was
                // and page is not stepped back.
                if (page == 1) {
                    selfBannerDataRvAdapter?.setList(t)
                    selfBannerDataRvAdapter?.notifyDataSetChanged()
                } else {
                    if (t != null && t.size > 0) {
                        selfBannerDataRvAdapter?.addList(t)
                        selfBannerDataRvAdapter?.notifyDataSetChanged()
                    }
                }
            }
        })
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    private fun initUserInfo() {
    }
}

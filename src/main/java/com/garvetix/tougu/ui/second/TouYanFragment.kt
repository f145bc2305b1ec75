/*
 * Shows a horizontal strip of quick-entry items above a paged vertical list of column records,
 * both filled from LiveData keys on a MainViewModel. initData sets up both adapters and registers
 * the observers in initHttp before it sends the first requests: getFunction with type "10", and
 * getColumn through getData. Pull-to-refresh and load-more then reset or advance the shared page
 * counter and ask for data again. The same page value builds each column request and tells the
 * "getColumn" observer whether to replace the list or append to it, so it must be changed before
 * getData is called.
 */
package com.garvetix.tougu.ui.second

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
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
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.topic.TopicInfoActivity
import com.garvetix.tougu.utils.AppHelper

class TouYanFragment : ModuleFragment() {
    /**
     * Assigned in initData; every use goes through ?., so calls made before that do nothing.
     */
    private var viewModel: MainViewModel? = null
    private var homeBottomAdapter: HomeBottomAdapter? = null
    private var selfBannerDataRvAdapter: SelfBannerDataRvAdapter? = null
    /**
     * One-based page of the column list: refresh sets it back to 1 and load-more adds one to it.
     */
    private var page = 1
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        requireView().findViewById<RecyclerView>(R.id.rv_function).layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // A click on a strip item passes the tapped HomeBannerData to AppHelper.toTwings.
        homeBottomAdapter = HomeBottomAdapter(requireContext(), object : HomeBottomAdapter.OnItemClickListener{
            override fun functionClick(data: HomeBannerData) {
                AppHelper.toTwings(requireContext(),data)
            }
        },1)
        requireView().findViewById<RecyclerView>(R.id.rv_function).adapter = homeBottomAdapter

        requireView().findViewById<RecyclerView>(R.id.rv_news).layoutManager = LinearLayoutManager(requireContext())

        selfBannerDataRvAdapter = SelfBannerDataRvAdapter(requireContext(),object :
            SelfBannerDataRvAdapter.OnColumnClickListener{
            override fun columnData(data: SelfRecord) {
                // A null columnId becomes 0 and a null columnName becomes an empty string before
                // the topic screen opens.
                TopicInfoActivity.toTopicInfo(this@TouYanFragment.context,data.columnId?.toInt()?:0,data.columnName?:"")
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_news).adapter = selfBannerDataRvAdapter

        // The observers are registered here, before any request below is sent.
        initHttp()

        val params: MutableMap<String, Any> = mutableMapOf()
        params["type"] = "10"
        viewModel?.getFunction(params)
        // Loads the first page, since page still holds its initial 1.
        getData()
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_touyan).setOnRefreshListener(object  :OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                // Setting page back to 1 makes the "getColumn" observer replace the list instead
                // of appending to it.
                page = 1
                getData()

                // The refresh is finished right after the request is sent, not when the response
                // arrives.
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_touyan).finishRefresh()
            }

        })

        requireView().findViewById<RefreshLoadLayout>(R.id.rl_touyan).setOnLoadMoreListener(object : OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                // The page is advanced before the request and is not rolled back. If page 2 comes
                // back empty, the next load-more asks for page 3.
                page++
                getData()

                requireView().findViewById<RefreshLoadLayout>(R.id.rl_touyan).finishLoadMore()
            }

        })
    }

    /**
     * Every column request uses the fixed columnId -1000 together with the current page.
     */
    fun getData(){
        val params: MutableMap<String, Any> = mutableMapOf()
        params["columnId"] = -1000
        params["page"] = page

        viewModel?.getColumn(params)
    }

    private fun initHttp(){
        viewModel?.get<Result<List<HomeBannerData>>>("getHomeQuickEnter")
            ?.observe(this, Observer<Result<List<HomeBannerData>>> {
                // A null or empty quick-entry result hides the strip, and nothing in this class
                // shows it again.
                if (it.data != null){
                    if (it.data?.size == 0){
                        requireView().findViewById<RecyclerView>(R.id.rv_function).visibility = View.GONE
                    }else{
                        homeBottomAdapter?.setList(it.data)
                        homeBottomAdapter?.notifyDataSetChanged()
                    }
                }else{
                    requireView().findViewById<RecyclerView>(R.id.rv_function).visibility = View.GONE
                }
            })

        // A failure on the quick-entry request also hides the strip.
        viewModel?.get<Any>("getHomeQuickEnterFail")?.observe(this, Observer {
            requireView().findViewById<RecyclerView>(R.id.rv_function).visibility = View.GONE
        })

        viewModel?.get<String>("other")?.observe(this, Observer {
            // The host must be a SecondActivity, because the cast fails for any other activity.
            // The received string becomes its title.
            var activity = requireActivity() as SecondActivity
            activity.setTitile(it)
        })

        viewModel?.get<List<SelfRecord?>?>("getColumn")
            ?.observe(this, Observer<List<SelfRecord?>?> {
                // On page 1 the result replaces the list even when it is null or empty, which
                // clears it. On later pages only a non-empty result is appended, so an empty page
                // leaves the list as it is.
                if (page == 1){
                    selfBannerDataRvAdapter?.setList(it)

                    selfBannerDataRvAdapter?.notifyDataSetChanged()
                }else{
                    if (it != null && it.size >  0){
                        selfBannerDataRvAdapter?.addList(it)
                        selfBannerDataRvAdapter?.notifyDataSetChanged()
                    }
                }
            })
    }

    private fun initUserInfo() {

    }

    override val contentId: Int
        get() = R.layout.fragment_tou_yan

    override fun isCanShowStutus(): Boolean {
        return false
    }

}

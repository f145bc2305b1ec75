/*
 * Shows a capital-flow screen: a list of alert rows with add-to/remove-from-watchlist toggles, a
 * horizontal strip of six day tabs and a ViewPager of six child pages, all filled from one
 * response. initData wires the views and registers LiveData observers on the "flowCapital" key of
 * DailyLimitViewModel and the "removeFollow" and "addFollow" keys of SearchViewModel. It then
 * requests the data, and pull-to-refresh repeats that request. Each flowCapital emission sets
 * visibility by authority, fills the alert list and pushes dailyList.t0 through t5 into pages 0
 * through 5. Tab taps go through select, which moves the pager, while swipes go through changeTab;
 * both keep exactly one tab flagged as selected.
 */
package com.garvetix.tougu.ui.skill.flowcapitalindex

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.FlowCapitalData
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.data.StockLabel
import com.garvetix.appmodule.net.url.BaseHttpUrls
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.FlowCapitalHomeAdapter
import com.garvetix.tougu.adapter.FlowFragmentPagerAdapter
import com.garvetix.tougu.adapter.ItemSelectListener
import com.garvetix.tougu.adapter.KingTabAdapter
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.message.RongMsgActivity
import com.garvetix.tougu.ui.search.SearchViewModel
import com.garvetix.tougu.ui.skill.dailylimitindex.DailyLimitViewModel
import com.garvetix.tougu.utils.AppHelper
import org.json.JSONObject

/**
 * Passed as the listener to KingTabAdapter, so tab taps arrive through the select override below.
 */
class FlowCapitalHomeFragment:ModuleFragment() ,ItemSelectListener{

    /**
     * Set in initView and cleared in onDestroy; every use goes through ?., so once it is null,
     * requests and behavior logging quietly stop.
     */
    private var viewModel: DailyLimitViewModel? = null

    private var searchViewModel: SearchViewModel?=null

    private val param = mutableMapOf<String, Any>()

    /**
     * Lazy because requireContext throws until the fragment is attached; its first use is in
     * initData, after attachment.
     */
    private val kingTabAdapter: KingTabAdapter by lazy {
        KingTabAdapter(
            requireContext(),this
        )
    }
    /**
     * Index i here matches pager page i and dailyList field t<i>. changeTab keeps exactly one
     * entry with select set to true.
     */
    private var tabList: MutableList<StockLabel> = mutableListOf()
    /**
     * Holds the last response whose usualAlert was non-empty, and the watchlist observers edit
     * rows inside it. An emission with an empty usualAlert leaves the earlier value in place.
     */
    var data:FlowCapitalData?=null
    var homeFragmentPagerAdapter: FlowFragmentPagerAdapter?=null

    var flowCapitalHomeAdapter: FlowCapitalHomeAdapter?=null

    /**
     * initData uses both view models, so they are obtained here first; if either stays null, its
     * calls do nothing.
     */
    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, DailyLimitViewModel::class.java)
        searchViewModel = AppUntil.obtainViewModel(this, SearchViewModel::class.java)
        super.initView()
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        //标题栏顶部留出状态栏高度
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        requireView().findViewById<LinearLayout>(R.id.ll_title)?.setPadding(0,statusBarHeight,0,0)
        agentEvent("access_zijingenzhuang_index")
        // Behavior record sent each time the screen is set up: a fixed model key with eventType 1.
        val obj=JSONObject()
        obj.put("model","app.flow_capitall_page.access_time")
        obj.put("eventType",1)
        viewModel?.saveBehavior(obj)
        requireView().findViewById<RecyclerView>(R.id.rv_yidong)?.layoutManager = LinearLayoutManager(requireContext())
        // The row callback only sends a request: isCancel true removes the stock by code, and
        // false adds it with code, name and an event key. The row's userStock changes later, in
        // the removeFollow and addFollow observers, once the result arrives.
        flowCapitalHomeAdapter = FlowCapitalHomeAdapter(requireContext(),object : FlowCapitalHomeAdapter.SetOnItemClickListener {
            override fun YMEvent() {

            }

            override fun addOrRemoveOptional(position: Int, isCancel:Boolean,code: String,name:String) {
                if(isCancel){

                    searchViewModel?.removeItem(code, 0)
                }else{
                    searchViewModel?.addItem(code,name,"app.real_stock_page.add_stock_success")
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_yidong)?.adapter = flowCapitalHomeAdapter
        viewCLick()

        // Six labels, one per pager page; only the first starts selected, so the strip matches the
        // pager's initial page 0.
        tabList.add(StockLabel("1", 1, "首日入选", mutableListOf(), true))
        tabList.add(StockLabel("1", 1, "  T+1  ", mutableListOf(), false))
        tabList.add(StockLabel("1", 1, "  T+2  ", mutableListOf(), false))
        tabList.add(StockLabel("1", 1, "  T+3  ", mutableListOf(), false))
        tabList.add(StockLabel("1", 1, "  T+4  ", mutableListOf(), false))
        tabList.add(StockLabel("1", 1, "  T+5  ", mutableListOf(), false))

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.rv_tab)?.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_tab)?.adapter = kingTabAdapter
        kingTabAdapter.setList(tabList)
        kingTabAdapter.notifyDataSetChanged()


        // The page count 6 must stay in step with the six tabList entries and the six setData
        // calls in the observer.
        homeFragmentPagerAdapter =
            FlowFragmentPagerAdapter(
                childFragmentManager,6
            )

        requireView().findViewById<ViewPager>(R.id.vp_flow).adapter = homeFragmentPagerAdapter
        // A limit of 6 keeps every page besides the current one attached, so all six children stay
        // alive between swipes.
        requireView().findViewById<ViewPager>(R.id.vp_flow).offscreenPageLimit = 6

        // Only pull-to-refresh is enabled; the layout has no paging.
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_flow)
            .setEnableLoadMore(false)

        /**
         * 刷新
         */
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_flow)
            .setOnRefreshListener(object : OnRefreshListener {
                // The refresh indicator is closed right after the request is issued, without
                // waiting for the response; fresh data reaches the screen through the flowCapital
                // observer.
                override fun onRefresh(it: RefreshLayout) {
                    viewModel?.getFlowCapital()
                    requireView().findViewById<RefreshLoadLayout>(R.id.rl_flow).finishRefresh()
                }
            })
        // The observer is tied to this fragment's lifecycle, and each emission redoes all of the
        // work below with the new response.
        viewModel?.get<FlowCapitalData>("flowCapital")?.observe(this, Observer<FlowCapitalData> {
            // An authority of 0 shows ll_study and hides the alert list; any other value does the
            // reverse.
            if(it.authority==0){
                requireView().findViewById<LinearLayout>(R.id.ll_study)?.visibility= View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rv_yidong)?.visibility= View.GONE
            }else{
                requireView().findViewById<LinearLayout>(R.id.ll_study)?.visibility= View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_yidong)?.visibility= View.VISIBLE
            }

            requireView().findViewById<ImageView>(R.id.iv_history).setOnAntiShakeClickListener {
                FlowCapitalActivity.toSuggestDetail(requireContext(),FlowCapitalActivity.HISTORY)
            }
            // With no alerts, ll_empty is shown, but the adapter keeps its earlier rows and data
            // is not replaced.
            if(it.usualAlert.isNotEmpty()){
                requireView().findViewById<LinearLayout>(R.id.ll_empty)?.visibility= View.GONE
                data=it
                flowCapitalHomeAdapter?.setList(data?.usualAlert)
                flowCapitalHomeAdapter?.notifyDataSetChanged()
            }else{
                requireView().findViewById<LinearLayout>(R.id.ll_empty)?.visibility= View.VISIBLE
            }

            StatisticsCons.setFlowHistory(it)

            (homeFragmentPagerAdapter?.instantiateItem(
                requireView().findViewById(R.id.vp_flow),
                0
            ) as FlowCapitalChildFragment).setData(it.dailyList.t0.toMutableList(),object : FlowCapitalChildFragment.OnHeightChange {
                // Every page gets the same kind of callback: the child reports a height and the
                // shared pager's layout height is set to it. Whichever page reports last decides
                // the height for all pages.
                override fun changeHeight(height: Int) {
                    var lp: ViewGroup.LayoutParams = requireView().findViewById<ViewPager>(R.id.vp_flow).layoutParams
                    lp.height = height
                    requireView().findViewById<ViewPager>(R.id.vp_flow).layoutParams = lp
                }
                override fun changeTab(pos: Int) {

                }
            })
            (homeFragmentPagerAdapter?.instantiateItem(
                requireView().findViewById(R.id.vp_flow),
                1
            ) as FlowCapitalChildFragment).setData(it.dailyList.t1.toMutableList(),object : FlowCapitalChildFragment.OnHeightChange {
                override fun changeHeight(height: Int) {
                    var lp: ViewGroup.LayoutParams = requireView().findViewById<ViewPager>(R.id.vp_flow).layoutParams
                    lp.height = height
                    requireView().findViewById<ViewPager>(R.id.vp_flow).layoutParams = lp
                }
                override fun changeTab(pos: Int) {

                }
            })
            (homeFragmentPagerAdapter?.instantiateItem(
                requireView().findViewById(R.id.vp_flow),
                2
            ) as FlowCapitalChildFragment).setData(it.dailyList.t2.toMutableList(),object : FlowCapitalChildFragment.OnHeightChange {
                override fun changeHeight(height: Int) {
                    var lp: ViewGroup.LayoutParams = requireView().findViewById<ViewPager>(R.id.vp_flow).layoutParams
                    lp.height = height
                    requireView().findViewById<ViewPager>(R.id.vp_flow).layoutParams = lp
                }

                override fun changeTab(pos: Int) {

                }
            })
            (homeFragmentPagerAdapter?.instantiateItem(
                requireView().findViewById(R.id.vp_flow),
                3
            ) as FlowCapitalChildFragment).setData(it.dailyList.t3.toMutableList(),object : FlowCapitalChildFragment.OnHeightChange {
                override fun changeHeight(height: Int) {
                    var lp: ViewGroup.LayoutParams = requireView().findViewById<ViewPager>(R.id.vp_flow).layoutParams
                    lp.height = height
                    requireView().findViewById<ViewPager>(R.id.vp_flow).layoutParams = lp
                }

                override fun changeTab(pos: Int) {

                }
            })
            (homeFragmentPagerAdapter?.instantiateItem(
                requireView().findViewById(R.id.vp_flow),
                4
            ) as FlowCapitalChildFragment).setData(it.dailyList.t4.toMutableList(),object : FlowCapitalChildFragment.OnHeightChange {
                override fun changeHeight(height: Int) {
                    var lp: ViewGroup.LayoutParams = requireView().findViewById<ViewPager>(R.id.vp_flow).layoutParams
                    lp.height = height
                    requireView().findViewById<ViewPager>(R.id.vp_flow).layoutParams = lp
                }

                override fun changeTab(pos: Int) {

                }
            })
            (homeFragmentPagerAdapter?.instantiateItem(
                requireView().findViewById(R.id.vp_flow),
                5
            ) as FlowCapitalChildFragment).setData(it.dailyList.t5.toMutableList(),object : FlowCapitalChildFragment.OnHeightChange {
                override fun changeHeight(height: Int) {
                    var lp: ViewGroup.LayoutParams = requireView().findViewById<ViewPager>(R.id.vp_flow).layoutParams
                    lp.height = height
                    requireView().findViewById<ViewPager>(R.id.vp_flow).layoutParams = lp
                }

                override fun changeTab(pos: Int) {

                }
            })


        })
        // The first request is issued only after the observer is registered, so the response is
        // delivered to it.
        viewModel?.getFlowCapital()

        // An empty string signals failure. Otherwise userStock is set to 0 on the first matching
        // row; if data is null or no row matches, the list is still redrawn and the success toast
        // shown.
        searchViewModel?.get<String>("removeFollow")?.observe(this, Observer<String> {
            if(it==""){
                toast("删除失败")
            }else{
                // The row is found by the stock code that the reply carries.
                data?.usualAlert?.firstOrNull { item -> item?.code == it }?.userStock=0
                flowCapitalHomeAdapter?.notifyDataSetChanged()
                toast("删除成功")
            }
        })



        // A null value signals failure. On success the first row whose code equals the returned
        // stock gets userStock 1, the list is redrawn and a success event is logged.
        searchViewModel?.get<FollowItem>("addFollow")?.observe(this, Observer<FollowItem> {
            if(it==null){
                toast("添加自选失败")
            }else{
                data?.usualAlert?.firstOrNull { item -> item?.code == it.stock }?.userStock=1
                flowCapitalHomeAdapter?.notifyDataSetChanged()
                toast("添加自选成功")

                // The success event records the stock code of the clicked row.
                val obj=JSONObject()
                obj.put("model","app.flow_capitall_page.add_stock_success")
                obj.put("stock",it.stock)
                viewModel?.saveBehavior(obj)
            }
        })
        // Swipes call changeTab only. Tab taps go through select, which also sets currentItem, and
        // that in turn fires onPageSelected again for the same index.
        requireView().findViewById<ViewPager>(R.id.vp_flow).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(i: Int, v: Float, i1: Int) {

            }

            override fun onPageSelected(i: Int) {
                changeTab(i)
            }

            override fun onPageScrollStateChanged(i: Int) {

            }
        })
    }
    /**
     * Binds the header and footer actions; it is called once from initData after the alert list is
     * set up.
     */
    private fun viewCLick(){

        requireView().findViewById<LinearLayout>(R.id.ll_back).setOnAntiShakeClickListener {
            requireActivity().finish()
        }
        // The help page URL is the base URL from BaseHttpUrls plus a fixed front-end route, opened
        // with a fixed title.
        requireView().findViewById<ImageView>(R.id.iv_tip).setOnAntiShakeClickListener {
            AppWebActivity.toAppWeb(
                requireContext(),
                BaseHttpUrls.getUrlInfo()
                        + "app/vite/index.html#/indicators/flow",
                0,
                true,
                "资金跟庄"
            )
        }

        // Opens the message screen and logs a click event only when AppHelper reports an IM login;
        // otherwise it sends the user to the login page.
        requireView().findViewById<LinearLayout>(R.id.ll_contact).setOnAntiShakeClickListener {
            if (AppHelper.isImLogin()) {
                RongMsgActivity.toMsg(context)
                agentEvent("click_zijingenzhuang_index_kefubutton")
            } else {
                AppHelper.toLoginPage(requireContext())
            }
        }
        // Launches another app by its fixed package and launcher activity in a new task. The click
        // event is logged before startActivity, so it is recorded even when the app is missing and
        // ActivityNotFoundException leads to the toast.
        requireView().findViewById<LinearLayout>(R.id.invoice_apply_action).setOnAntiShakeClickListener {
            try {
                val intent = Intent(Intent.ACTION_MAIN)
                val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.component = cmp
                agentEvent("click_zijingenzhuang_index_kefubutton")
                requireActivity().startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(requireContext(), "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * Clearing viewModel turns any later viewModel?. calls into no-ops; searchViewModel is not
     * cleared.
     */
    override fun onDestroy() {
        viewModel=null
        super.onDestroy()
    }
    override fun getContentId(): Int {
        return R.layout.fragment_flow_capital_home
    }

    /**
     * Returns false, and initData pads ll_title by the status bar height itself.
     */
    override fun isCanShowStutus(): Boolean {
        return false
    }

    /**
     * Called by KingTabAdapter with the tapped index. For example, tapping tab 2 while on page 0
     * runs changeTab(2), then moves the pager to page 2, whose onPageSelected(2) runs changeTab(2)
     * once more.
     */
    override fun select(i: Int) {
       changeTab(i)
        requireView().findViewById<ViewPager>(R.id.vp_flow).currentItem = i
    }

    /**
     * Clears every tab flag and then sets only index i, so i must be in 0..5 or tabList[i] throws
     * IndexOutOfBoundsException. The full strip is then redrawn.
     */
    private fun changeTab(i: Int){
        tabList.forEach {
            it.select=false
        }
        tabList[i].select=true
        kingTabAdapter.notifyDataSetChanged()
    }
}

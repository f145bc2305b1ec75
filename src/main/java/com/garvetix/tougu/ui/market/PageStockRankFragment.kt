/*
 * Shows one market stock ranking list, chosen by the "position" and "mPageType" arguments, and
 * keeps it updated by polling. Setup reads the arguments into a MarketRankResData, derives the key
 * of the view model's list, sets up the RecyclerView and the header for the rank type, then
 * observes that list. While subscribed, a runnable asks the view model for data every 5 seconds. A
 * Netty connection listener restarts polling when the connection comes back.
 */
package com.garvetix.tougu.ui.market

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvetix.applibs.adapter.Divider
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.MainHandler
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.netty.data.elem.RankElem
import com.garvetix.appmodule.netty.listener.NettyConnectListener
import com.garvetix.appmodule.netty.manager.NettyManager
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.MarketRankAdapter
import com.garvetix.tougu.data.MarketRankResData
import kotlinx.android.synthetic.main.fragment_stock_rank.*

/**
 * Description: 行情 个股排行
 */
class PageStockRankFragment : ModuleFragment() , NettyConnectListener {

    private var viewModel: MarketViewModel? = null
    private var mRankAdapter : MarketRankAdapter? = null
    private var marketRankResData : MarketRankResData? = null
    // Last known connection state, so onConnectedStat can spot a change from disconnected to
    // connected.
    private var isConnect = false
    // Key of the view model's LiveData for this ranking, set in initParam.
    private var listKey = ""
    override fun getContentId(): Int = R.layout.fragment_stock_rank

    override fun initView() {
        setResumeoad(true)
        viewModel = AppUntil.obtainViewModel(activity!!, MarketViewModel::class.java)
        // Must run before initPageView and upDataUi, since both read marketRankResData or listKey.
        initParam()
        super.initView()
    }

    override fun initData(savedInstanceState: Bundle) {
        super.initData(savedInstanceState)
        initPageView()
        // Seeded before registering, so a later callback can be compared with the current state.
        isConnect = NettyManager.instance().isConnect
        NettyManager.instance().addConnectCall(this)
        upDataUi()
    }

    private fun initPageView(){
        list_rv.layoutManager = LinearLayoutManager(context)
        list_rv.setHasFixedSize(true)
        list_rv.addItemDecoration(Divider.builder().color(Color.parseColor("#f5f5f5")).height(resources.getDimension(R.dimen.dimen_1px).toInt()).build())
        list_rv.itemAnimator = DefaultItemAnimator()
        // A missing rank data object gives type 0.
        mRankAdapter = MarketRankAdapter(context,marketRankResData?.mType ?: 0)
        list_rv.adapter = mRankAdapter
        // Type 3 shows a header entry that opens plate list 4 and hides the "more" button; other
        // types hide that entry and show "more".
        if(marketRankResData != null && marketRankResData?.mType == 3){
            stock_rank_tops.visibility = View.VISIBLE
            stock_rank_tops_line.visibility = View.VISIBLE
            stock_rank_tops.setOnClickListener { PagePlateInnerListActivity.toPlateInnerList(context,4,"科创板排行") }
            stock_rank_more.visibility = View.GONE
        }else{
            if(marketRankResData != null && marketRankResData?.mType == 2){
                stock_rank_tops_head3.text = "涨速"
            }
            stock_rank_tops_line.visibility = View.GONE
            stock_rank_tops.visibility = View.GONE
            stock_rank_more.visibility = View.VISIBLE
            // The target list is the type plus 5, titled with the parent's tab title at that index
            // plus a suffix. For example, type 1 opens list 6 with tabTitles[1]. The parent must
            // be a PageMarketFragment, or the cast throws.
            stock_rank_more.setOnClickListener { PagePlateInnerListActivity.toPlateInnerList(context,(marketRankResData?.mType!!+5),(parentFragment as PageMarketFragment).tabTitles[(marketRankResData?.mType!!)]+"榜") }
        }
    }

    private fun initParam() {
        // Missing arguments fall back to 0.
        val position = arguments?.getInt("position", 0) ?: 0
        val pageType = arguments?.getInt("mPageType", 0) ?: 0
        marketRankResData = MarketRankResData(pageType, position)
        // Set before initRank() is called.
        marketRankResData?.maxCounts = 5
        marketRankResData?.initRank()
        listKey = marketRankResData!!.getTaskId("marketPlate_rank")
    }

    private fun upDataUi() {
        // Without a view model, nothing is observed.
        val viewModel = viewModel ?: return
        val rankList = viewModel.get(listKey)
        // Bound to this fragment's lifecycle. Each emission replaces the adapter's whole list and
        // redraws it.
        rankList?.observe(this,object : Observer<List<RankElem>>{
            override fun onChanged(t: List<RankElem>?) {
                Log.e("hangqing",""+t!!.size)
                mRankAdapter?.setList(t)
                mRankAdapter?.notifyDataSetChanged()
            }
        })
    }



    override fun subscribe() {
        // A delay of 0 makes the first fetch happen at once.
        MainHandler.getInstance().postDelayed(queryInfo, 0)
        super.subscribe()
    }

    override fun unSubscribe() {
        MainHandler.getInstance().removeCallbacks(queryInfo)
        super.unSubscribe()
    }

    // 每5秒轮询一次排行数据
    private val queryInfo: Runnable = object : Runnable {
        override fun run() {
            getDataList()
            // The runnable schedules itself again, which keeps the poll going until its callbacks
            // are removed.
            MainHandler.getInstance().postDelayed(this, 5000)
        }
    }

    override fun onConnectedStat(isConnect: Boolean, status: Int) {
        // Reacts only when the state changes to connected, and only if the page is visible.
        if(isConnect &&  this.isConnect != isConnect){
            if(isSupportVisible){
                queryInfo.run()
            }
        }
        this.isConnect = isConnect
    }

    private fun getDataList() {
        marketRankResData ?: return
        // Results reach the screen through the observer set up in upDataUi.
        viewModel?.getPlateRankList(marketRankResData!!)
    }

    override fun onDestroy() {
        // Stops the poll and unregisters the listener, so neither outlives the fragment.
        MainHandler.getInstance().removeCallbacks(queryInfo)
        NettyManager.instance().removeConnectCall(this)
        super.onDestroy()
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }
}

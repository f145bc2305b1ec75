/*
 * Shows three plate ranking rows in one list and refreshes them every 5 seconds. Three
 * MarketRankResData requests share the first constructor value 9 and maxCounts 6, and differ in
 * their second value and rankType. getDataList sends all three to MarketViewModel on each poll.
 * Each request's result arrives through its own LiveData key and rebinds only one adapter row.
 * Polling starts from onRefreshLoad, stops on unSubscribe and onDestroy, and runs again when
 * NettyManager reports a reconnect while the fragment is visible.
 */
package com.garvetix.tougu.ui.market

import android.os.Bundle

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.MainHandler
import com.garvetix.appmodule.base.ModuleListFragment
import com.garvetix.appmodule.netty.data.elem.CategoryItemRankElem
import com.garvetix.appmodule.netty.listener.NettyConnectListener
import com.garvetix.appmodule.netty.manager.NettyManager
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.PlateTabAdapter
import com.garvetix.tougu.data.MarketRankResData

/**
 * 行业板块 股票分类
 */
class PagePlateTabFragment : ModuleListFragment<String>(), NettyConnectListener {

    private var viewModel: MarketViewModel? = null
    /**
     * Upper limit copied into the maxCounts of each request.
     */
    private var maxCount = 6
    var rankResData1 = MarketRankResData(9, 1)
    var rankResData2 = MarketRankResData(9, 2)
    var rankResData3 = MarketRankResData(9, 3)

    private var listKey1 = ""
    private var listKey2 = ""
    private var listKey3 = ""

    override fun getContentId(): Int = R.layout.baselist

    override fun initView() {
        setResumeoad(true)
        initParam()
        viewModel = AppUntil.obtainViewModel(activity!!, MarketViewModel::class.java)
        super.initView()
    }

    /**
     * Each request asks for rankType 0, 1 or 2, with reverse 1 and at most maxCount entries.
     */
    private fun initParam(){
        rankResData1?.rankType = 0
        rankResData1?.reverse = 1
        rankResData1?.maxCounts = maxCount

        rankResData2?.rankType = 1
        rankResData2?.reverse = 1
        rankResData2?.maxCounts = maxCount

        rankResData3?.rankType = 2
        rankResData3?.maxCounts = maxCount
        rankResData3?.reverse = 1
        
        listKey1 = rankResData1.getTaskId("marketPlate_cate")
        listKey2 = rankResData2.getTaskId("marketPlate_cate")
        listKey3 = rankResData3.getTaskId("marketPlate_cate")
        // These literal keys replace the getTaskId results just computed, so upDataUi observes
        // exactly these three strings.
        listKey1 = "marketPlate_cate_9_1"
        listKey2 = "marketPlate_cate_9_2"
        listKey3 = "marketPlate_cate_9_3"
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Refresh and load-more gestures are turned off, so updates come only from the timed poll.
        getRefreshLoad()?.setEnableRefresh(false)
        getRefreshLoad()?.setEnableLoadMore(false)
        isConnect = NettyManager.instance().isConnect()
        NettyManager.instance().addConnectCall(this)
        upDataUi()
        agentEvent("access_bankuai_list")
    }

    override fun initAdapter(): BaseRvAdapter<String> {
        val adapter = PlateTabAdapter(context)
        baseRv?.adapter = adapter
        return adapter
    }

    private fun upDataUi(){
        // Rows do not follow key order: listKey1 fills row 1, listKey2 fills row 0 and listKey3
        // fills row 2.
        viewModel?.get(listKey1)?.observe(this, androidx.lifecycle.Observer { upDataItem(1, it) })
        viewModel?.get(listKey2)?.observe(this, androidx.lifecycle.Observer { upDataItem(0, it ) })
        viewModel?.get(listKey3)?.observe(this, androidx.lifecycle.Observer { upDataItem(2, it ) })
    }

    private fun upDataItem(index: Int, item: List<CategoryItemRankElem>){
        (mAdapter as PlateTabAdapter).setItemData(index, item)
        mAdapter?.notifyItemChanged(index)
    }

    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        // A zero delay queues the first fetch on the main handler instead of running it inline,
        // and queryInfo then repeats itself.
        MainHandler.getInstance().postDelayed(queryInfo, 0)
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun subscribe() {
        super.subscribe()
    }

    override fun unSubscribe() {
        MainHandler.getInstance().removeCallbacks(queryInfo)
        super.unSubscribe()
    }

    /**
     * A fetch runs at once only on a change from disconnected to connected while the fragment is
     * visible. isConnect is updated afterwards in every case.
     */
    override fun onConnectedStat(isConnect: Boolean, status: Int) {
        if (isConnect) {
            if (this.isConnect != isConnect && isSupportVisible) {
                queryInfo.run()
            }
        }
        this.isConnect = isConnect
    }

    /**
     * Sends the three requests, then reschedules itself after 5000 ms until removeCallbacks is
     * called.
     */
    private val queryInfo: Runnable = object : Runnable {
        override fun run() {
            getDataList()
            MainHandler.getInstance().postDelayed(this, 5000)
        }
    }

    private fun getDataList(){
        viewModel?.getPlateCateList(rankResData1)
        viewModel?.getPlateCateList(rankResData2)
        viewModel?.getPlateCateList(rankResData3)
    }

    /**
     * Removes the pending poll and the connection listener before the base teardown.
     */
    override fun onDestroy() {
        MainHandler.getInstance().removeCallbacks(queryInfo)
        NettyManager.instance().removeConnectCall(this)
        super.onDestroy()
    }
    /**
     * Last reported connection state, compared in onConnectedStat to detect a reconnect.
     */
    private var isConnect = false
}

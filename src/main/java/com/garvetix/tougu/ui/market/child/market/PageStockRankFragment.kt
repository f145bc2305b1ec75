/*
 * Shows a short stock ranking list inside a market page and keeps it filled from two sources: a
 * LiveData looked up by a task key in the activity-level MarketViewModel, and a self-reposting
 * Runnable that calls getRank through MainViewModel. initParam turns the "position" and
 * "mPageType" arguments into a MarketRankResData, which sets the adapter type, the header layout
 * and the LiveData key. subscribe starts the polling loop on the shared main handler, and
 * unSubscribe or onDestroy remove it. Each data source replaces the adapter's whole list.
 */
package com.garvetix.tougu.ui.market.child.market

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.adapter.Divider
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.MainHandler
import com.garvetix.applibs.until.NetworkUtils
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.base.StockViewModel
import com.garvetix.appmodule.netty.data.elem.RankElem
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.MarketRankAdapter
import com.garvetix.tougu.data.MarketRankResData
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.market.MarketViewModel
import com.garvetix.tougu.ui.market.child.PageMarketFragment
import com.garvetix.tougu.ui.market.rank.PagePlateInnerListActivity

class PageStockRankFragment() : ModuleFragment() {

    override fun getContentId(): Int {
        return R.layout.fragment_stock_rank
    }

    private var mRankAdapter: MarketRankAdapter? = null
    private var marketRankResData: MarketRankResData? = null
    private var viewModel: MarketViewModel? = null
    private var mainViewModel: MainViewModel? = null

    private var listKey: String = ""

    @Deprecated("未使用")
    private var stockViewModel: StockViewModel? = null

    override fun initView() {
        resumeoad = true

        viewModel = AppUntil.obtainViewModel(requireActivity(), MarketViewModel::class.java)
        mainViewModel = AppUntil.obtainViewModel(
            requireActivity(),
            MainViewModel::class.java
        )

        // initParam runs here so that mType, mPageType, marketRankResData and listKey are set
        // before initPageView and initHttp read them.
        initParam()
        super.initView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        initPageView()
        initHttp()
        initWebSocket()

    }

    private fun initPageView() {
        view?.findViewById<RecyclerView>(R.id.list_rv)?.layoutManager =
            LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.list_rv)?.setHasFixedSize(true)

        //初始化分割线
        val divider = Divider.builder()
            .color(Color.parseColor("#f5f5f5"))
            .height(resources.getDimension(R.dimen.dimen_1px).toInt()).build()
        view?.findViewById<RecyclerView>(R.id.list_rv)?.addItemDecoration(divider)

        view?.findViewById<RecyclerView>(R.id.list_rv)?.itemAnimator = DefaultItemAnimator()

        // With no rank data the adapter type falls back to 0.
        mRankAdapter = MarketRankAdapter(context,marketRankResData?.mType ?: 0)
        view?.findViewById<RecyclerView>(R.id.list_rv)?.adapter = mRankAdapter

        // Rank type 3 shows the tops header, which opens the inner list with type 4. Every other
        // type hides that header and shows the "more" link instead.
        if (marketRankResData != null && marketRankResData?.mType == 3) { //科创板
            view?.findViewById<LinearLayout>(R.id.stock_rank_tops)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.stock_rank_tops_line)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.stock_rank_tops)?.setOnClickListener {
                PagePlateInnerListActivity.toPlateInnerList(context,4,"科创板排行")
            }
            view?.findViewById<TextView>(R.id.stock_rank_more)?.visibility = View.GONE
        }else{
            if (marketRankResData != null && marketRankResData?.mType == 2) {
                view?.findViewById<TextView>(R.id.stock_rank_tops_head3)?.text = "涨速"
            }
            view?.findViewById<View>(R.id.stock_rank_tops_line)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.stock_rank_tops)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.stock_rank_more)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.stock_rank_more)?.setOnClickListener {
                // Needs the parent fragment to be a PageMarketFragment whose tabTitles has an
                // entry at the rank type. The inner list type is the rank type plus 5, so rank
                // type 1 opens type 6.
                val title = (parentFragment as PageMarketFragment).tabTitles[marketRankResData?.mType!!] +"榜"
                PagePlateInnerListActivity.toPlateInnerList(context,marketRankResData?.mType!! + 5,title)
            }
        }


    }

    private var mType: Int = 0
    private var mPageType: Int = 0

    private fun initParam() {
        // Missing arguments leave both values at 0.
        mType = if (arguments == null) 0 else arguments!!.getInt(
            "position",
            0
        )
        mPageType = if (arguments == null) 0 else arguments!!.getInt(
            "mPageType",
            0
        )
        ZfLog.d(
            getTAG(),
            "position=$mType,mPageType=$mPageType"
        )

        marketRankResData = MarketRankResData(mPageType,mType)
        // Caps the rank data at 5 rows, which matches the limit of 5 sent in httpGetSort.
        marketRankResData?.setMaxCounts(5)
        marketRankResData?.initRank()

        // initHttp observes under this same key, so the key must be built before it.
        listKey =  marketRankResData!!.getTaskId("marketPlate_rank")
    }

    private fun initHttp() {
        // Observes with the fragment as lifecycle owner. Each emission replaces the full list and
        // redraws every row.
        viewModel?.get<MutableList<RankElem>>(listKey)?.observe(this, Observer { data ->
            ZfLog.e("hangqing", data.size.toString())
            mRankAdapter?.setList(data)
            mRankAdapter?.notifyDataSetChanged()
        })
    }

    override fun subscribe() {
        // A delay of 0 runs the first query at once. After that the Runnable reposts itself.
        MainHandler.getInstance().postDelayed(queryInfo,0)
        super.subscribe()
    }

    override fun unSubscribe() {
        // Removing the pending callback ends the loop, because only run() schedules the next call.
        MainHandler.getInstance().removeCallbacks(queryInfo)
        super.unSubscribe()
    }

    /**
    初始化行情webSocket
     */
    private fun initWebSocket() {
        stockViewModel = AppUntil.obtainViewModel(requireActivity(),StockViewModel::class.java)
    }

    override fun isCanShowStutus() : Boolean {
        return false
    }

    private val UPDATE_STEPS = 5000L

    // 每隔 UPDATE_STEPS 毫秒轮询一次排行数据
    private val queryInfo: Runnable = object : Runnable {
        override fun run() {
            // Only page type 2 with a network connection sends a request. The repost below still
            // runs in every case, so the loop keeps ticking every 5 seconds until it is removed.
            if (mPageType == 2 && NetworkUtils.isNet()) {
                httpGetSort()
            }
            MainHandler.getInstance().postDelayed(this, UPDATE_STEPS)
        }
    }
    private fun getDataList() {
      marketRankResData?.let {
          viewModel?.getPlateRankList(it)
      }
    }

    /**
     * 通过 getRank 接口拉取前 5 条排行数据
     */
    private fun httpGetSort(
    ) {
        mainViewModel?.request({
            val params = mutableMapOf<String, Any>()
            params["limit"] = 5
            // Defaults are type 1, offset 1 and rev 1. mType 1 changes rev to 2, mType 2 changes
            // type to 3, and mType 3 adds scope 1. Any other mType, including 0, sends only the
            // defaults.
            var type = 1
            params.put("offset", 1)
            params.put("rev", 1)
            when (mType) {
                0, 1 -> if (mType == 1) {
                    params.put("rev", 2)
                }
                2 -> type = 3
                3 -> params.put("scope", 1)
            }
            params.put("type", type)
            it.getRank(params)
        }, { list ->
            if (list != null && list.isNotEmpty()) {
                val data: MutableList<RankElem> = mutableListOf()
                for (item in list) {
                    data.add(RankElem(item))
                }
                mRankAdapter?.setList(data)
                mRankAdapter?.notifyDataSetChanged()
            }
        })
    }

    override fun onDestroy() {
        // Removes the callback again so the loop cannot outlive the fragment if unSubscribe did
        // not run.
        MainHandler.getInstance().removeCallbacks(queryInfo)
        super.onDestroy()
    }
}

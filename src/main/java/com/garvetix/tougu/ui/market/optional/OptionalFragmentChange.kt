/*
 * Shows the user's followed stocks as two row-aligned lists (names and quote data) and keeps them
 * current from pushed quotes. A follow list emitted by the search view model replaces the shared
 * list, feeds both adapters, subscribes each code for market pushes and starts a 5-second polling
 * task. Pushed quotes are written into the matching row; the row order is re-sorted when a change
 * or price sort is active. Deletion goes from a confirm dialog to a remove request, and the list
 * changes only when the "removeFollow" result arrives.
 */
package com.garvetix.tougu.ui.market.optional

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.garvetix.applibs.dialog.OperateTipsDialog
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.MainHandler
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.netty.data.OptionSubData
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.appmodule.netty.data.elem.RankElem
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.OptionalDataActionListener
import com.garvetix.tougu.adapter.OptionalDataNameAdapter
import com.garvetix.tougu.adapter.OptionalDataRvAdapter
import com.garvetix.tougu.adapter.StockHotAdapter
import com.garvetix.tougu.data.MarketRankResData
import com.garvetix.tougu.ui.search.SearchPageActivity
import com.garvetix.tougu.ui.search.SearchViewModel
import com.garvetix.tougu.utils.AppHelper
import kotlinx.android.synthetic.main.fragment_optional_change.*
import java.util.concurrent.CopyOnWriteArrayList

/*
 * 自选页面
 */
class OptionalFragmentChange : ModuleFragment(), OptionalDataActionListener {

    override fun getLayoutId() = R.layout.fragment_optional_change


    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {

    }

    override fun onStateChange(position: Int, type: Int) {

    }

    //排序状态 1小到大 2大到小 0默认
    private var upState = 0
    /**
     * Price sort state, with the same coding as upState: 1 ascending, 2 descending, 0 back to
     * showIndex order.
     */
    private var priceState = 0
    /**
     * Index of the row being removed; the result handler recomputes it by stock code before use.
     */
    private var removePosition = 0
    /**
     * Row whose deletion was confirmed, kept until the "removeFollow" result arrives so that row
     * can be found again.
     */
    private var removeFollowItem: FollowItem? = null

    private var viewModel: OptionalViewModel? = null
    private var searchViewModel: SearchViewModel? = null

    private var ssSubData: OptionSubData? = null
    private var operateTips: OperateTipsDialog? = null
    // 适配器
    private var adapter: OptionalDataRvAdapter? = null
    private var optionalDataNameAdapter: OptionalDataNameAdapter? = null
    private var stockHotAdapter: StockHotAdapter? = null
    private var marketRankResData: MarketRankResData? = null

    /**
     * 自选数据列表
     */
    private var alist: MutableList<FollowItem> = CopyOnWriteArrayList()
    //行情订阅列表
    private var stockDataList: MutableList<StockData> = ArrayList()


    override fun initView() {
        // Both view models must exist before super.initView, which may use them.
        setResumeoad(true)
        viewModel = AppUntil.obtainViewModel(this, OptionalViewModel::class.java)
        searchViewModel = AppUntil.obtainViewModel(this, SearchViewModel::class.java)
        super.initView()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (searchViewModel == null) {
            searchViewModel = AppUntil.obtainViewModel(this, SearchViewModel::class.java)
        }

        // Reloads the follow list each time the page is shown; the result arrives through the
        // "followList" observer set up in initHttp.
        searchViewModel?.getFollowList()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        // Empties the rows while hidden; onSupportVisible fills them again.
        alist.clear()
        adapter?.notifyDataSetChanged()
        optionalDataNameAdapter?.notifyDataSetChanged()
    }


    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Each list has scrolling turned off, so it cannot scroll on its own and the two lists
        // stay row-aligned.
        rv_zixuan.layoutManager = object : LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                //禁止滑动
                return false
            }
        }
        adapter = OptionalDataRvAdapter(requireContext(), this)
        // Stable ids let the RecyclerView keep track of rows when the whole list is refreshed.
        adapter!!.setHasStableIds(true)
        rv_zixuan?.adapter = adapter
        rv_stock_name.layoutManager = object : LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                //禁止滑动
                return false
            }
        }
        optionalDataNameAdapter = OptionalDataNameAdapter(requireContext(), this)
        optionalDataNameAdapter!!.setHasStableIds(true)
        rv_stock_name?.adapter = optionalDataNameAdapter

        stockHotAdapter = StockHotAdapter(requireContext(), null)
        gv_hot_stock.adapter = stockHotAdapter




        base_refreshload.setEnableRefresh(true)
        base_refreshload.setEnableLoadMore(false)
        tv_edit.setOnAntiShakeClickListener {
            val bundle = Bundle()
            val list = ArrayList<StockData>()
            // Snapshots the codes and names currently in the adapter for the edit page; a row with
            // no quote yet gets an empty name.
            if (adapter?.getList() != null) {
                adapter?.getList()!!.forEach {
                    val stockCode = it.stock
                    val stockName = it.publicityElem?.stockName ?: ""
                    list.add(StockData(stockCode, stockName))
                }
            }
            bundle.putParcelableArrayList("list", list)
            EditOptionalActivity.toEdit(context, 1, bundle)
        }
        tv_add.setOnAntiShakeClickListener {
            // An empty token means no login, so the login page opens instead of search.
            if (getToken(this@OptionalFragmentChange) == "") {
                AppHelper.toLoginPage(requireContext())
            } else {
                SearchPageActivity.toSearch(activity)
            }
        }
        tv_add_optional.setOnAntiShakeClickListener {
            if (getToken(this@OptionalFragmentChange) == "") {
                AppHelper.toLoginPage(requireContext())
            } else {
                SearchPageActivity.toSearch(activity)
            }
        }
        base_refreshload.setOnRefreshListener {
            // Only starts the reload; the refresh indicator is closed at once instead of waiting
            // for the result.
            searchViewModel?.getFollowList()
            base_refreshload.finishRefresh()
        }


        initHttp()
    }

    /**
     * 改变价格排序
     */
    private fun changePriceList(status: Int) {
        // Bubble sort on the shared list by close price, with a missing quote counted as 0.
        // Example: closes [3,1,2] with status 1 become [1,3,2] and then [1,2,3] in the first pass.
        val length = alist.size
        if (status == 1) {
            for (i in 0 until length) {
                for (j in 0 until length - i - 1) {
                    if ((alist[j].publicityElem?.stockClose ?: 0) > (alist[j + 1].publicityElem?.stockClose
                                    ?: 0)) {
                        val temp = alist[j]
                        alist[j] = alist[j + 1]
                        alist[j + 1] = temp
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        }
        if (status == 2) {
            synchronized(alist) {
                for (i in 0 until length) {
                    for (j in 0 until length - i - 1) {
                        if ((alist[j].publicityElem?.stockClose ?: 0) < (alist[j + 1].publicityElem?.stockClose
                                        ?: 0)) {
                            val temp = alist[j]
                            alist[j] = alist[j + 1]
                            alist[j + 1] = temp
                        }
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        }
        // Status 0 orders rows by descending showIndex, with a null showIndex counted as 0.
        if (status == 0) {
            synchronized(alist) {
                for (i in 0 until length) {
                    for (j in 0 until length - i - 1) {
                        if ((alist[j].showIndex ?: 0) < (alist[j + 1].showIndex
                                        ?: 0)) {
                            val temp = alist[j]
                            alist[j] = alist[j + 1]
                            alist[j + 1] = temp
                        }
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        }

    }

    /**
     * Same bubble sort as changePriceList, keyed on stockChange: 1 ascending, 2 descending, 0
     * showIndex order.
     */
    private fun changeUpList(status: Int) {
        val length = alist.size
        if (status == 1) {
            for (i in 0 until length) {
                for (j in 0 until length - i - 1) {
                    if ((alist[j].publicityElem?.stockChange ?: 0) > (alist[j + 1].publicityElem?.stockChange
                                    ?: 0)) {
                        val temp = alist[j]
                        alist[j] = alist[j + 1]
                        alist[j + 1] = temp
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        }
        if (status == 2) {
            synchronized(alist) {
                for (i in 0 until length) {
                    for (j in 0 until length - i - 1) {
                        if ((alist[j].publicityElem?.stockChange ?: 0) < (alist[j + 1].publicityElem?.stockChange
                                        ?: 0)) {
                            val temp = alist[j]
                            alist[j] = alist[j + 1]
                            alist[j + 1] = temp
                        }
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        }
        if (status == 0) {
            synchronized(alist) {
                for (i in 0 until length) {
                    for (j in 0 until length - i - 1) {
                        if ((alist[j].showIndex ?: 0) < (alist[j + 1].showIndex
                                        ?: 0)) {
                            val temp = alist[j]
                            alist[j] = alist[j + 1]
                            alist[j + 1] = temp
                        }
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        }

    }

    override fun subscribe() {
        // The adapter is rebuilt here if it is missing, so rows can be shown when a subscription
        // begins.
        if (adapter == null) {
            adapter = OptionalDataRvAdapter(requireContext(), this)
            rv_zixuan.adapter = adapter
        }

        super.subscribe()
    }

    //反注册
    override fun unSubscribe() {

        alist.clear()
        // Stops the market pushes for the loaded codes and the polling loop before the base class
        // unsubscribes.
        viewModel?.removeMarketSub(stockDataList)
        MainHandler.getInstance().removeCallbacks(queryInfo)
        super.unSubscribe()
    }

    private fun getDataList() {
        // Polling does nothing until rank request data is present.
        if (marketRankResData == null) {
            return
        }
        viewModel?.getPlateRankList(marketRankResData!!)
    }

    private fun initHttp() {
        setBaseUpdata(viewModel)

        //自选数据
        searchViewModel?.get<List<FollowItem>>("followList")?.observe(this, Observer<List<FollowItem>> {
            // A non-empty result resets both sort states, so the list is first shown in server
            // order.
            if (it != null && it.isNotEmpty()) {
                upState = 0
                priceState = 0
                ll_empty.visibility = View.GONE
                base_refreshload.visibility = View.VISIBLE
                alist.clear()
                // alist now refers to the emitted list object itself, so later sorts and removals
                // change that object in place.
                alist = it as MutableList<FollowItem>
                if (adapter == null) {
                    adapter = OptionalDataRvAdapter(requireContext(), this)
                }
                if (optionalDataNameAdapter == null) {
                    optionalDataNameAdapter = OptionalDataNameAdapter(requireContext(), this)
                }
                adapter?.setList(alist)
                optionalDataNameAdapter?.setList(alist)

                stockDataList.clear()
                for (i in it.indices) {
                    val stockData = StockData()
                    stockData.stockCode = it[i].stock
                    stockDataList.add(stockData)
                }
                // Subscribes every loaded code for quote pushes, which arrive as "dealTopPush" and
                // "dealTopPushFirst".
                viewModel?.insertMarketSub(stockDataList)

                // Starts queryInfo at once; it then re-posts itself every 5000 ms.
                MainHandler.getInstance().postDelayed(queryInfo, 0)
            } else {
                ll_empty.visibility = View.VISIBLE
                base_refreshload.visibility = View.GONE
            }
        })

        // When the user is not logged in, the empty view is shown in place of the list.
        searchViewModel?.get<ApiException>("followListNotLogin")?.observe(this, Observer<ApiException> {
            ll_empty.visibility = View.VISIBLE
            base_refreshload.visibility = View.GONE
        })


        //推送行情更新单条数据
        viewModel?.get<PublicityElem>("dealTopPush")?.observe(this, Observer<PublicityElem> {
            if (it != null) {
                upDataItem(it)
            }
        })


        searchViewModel?.get<String>("removeFollow")?.observe(this, Observer<String> {
            // An empty string result means the remove request failed.
            if (it == "") {
                toast("删除失败")
            } else {
                val list = ArrayList<StockData>()
                // The row is found by stock code, not by the stored position, because pushes may
                // have re-sorted the list since the dialog was confirmed.
                removePosition = alist.indexOfFirst { item -> item.stock == removeFollowItem?.stock }
                if (removePosition >= 0) {
                    list.add(StockData(alist[removePosition].stock, alist[removePosition].name))

                    alist.removeAt(removePosition)
                    adapter?.notifyDataSetChanged()
                    optionalDataNameAdapter?.notifyDataSetChanged()

                    // Stops pushes only for the code that was removed.
                    viewModel?.removeMarketSub(list)
                }
                if (alist.size == 0) {
                    ll_empty.visibility = View.VISIBLE
                    base_refreshload.visibility = View.GONE
                }
            }

        })

        viewModel?.get<PublicityElem>("dealTopPushFirst")?.observe(this, Observer<PublicityElem> { it ->
            if (it == null) {
                return@Observer
            }
            // Only the first row with a matching code gets the quote, and only that row is redrawn
            // in each list.
            alist.forEachIndexed { index, followItem ->
                if (followItem.stock.equals(it.stockCode)) {
                    followItem.publicityElem = it
                    adapter?.notifyItemChanged(index)
                    optionalDataNameAdapter?.notifyItemChanged(index)
                    return@Observer
                }
            }
        })


    }

    /**
     * Stores the pushed quote in the first row with a matching code, then re-sorts if a sort is
     * active. The change sort is checked before the price sort; otherwise both lists are simply
     * redrawn.
     */
    private fun upDataItem(publicityElem: PublicityElem) {
        var isUpData = false
        for (item in alist) {
            if (item.stock.equals(publicityElem.stockCode)) {
                item.publicityElem = publicityElem
                isUpData = true
                break
            }
        }
        if (isUpData) {
            when {
                upState != 0 -> changeUpList(upState)
                priceState != 0 -> changePriceList(priceState)
                else -> {
                    adapter?.notifyDataSetChanged()
                    optionalDataNameAdapter?.notifyDataSetChanged()
                }
            }
        }

    }

    private fun dealSsData(data: RankElem) {

        activity?.runOnUiThread { run {}
        }
    }

    fun dealReceived(chartData: RankElem) {
    }


    //定时查询
    private val queryInfo = object : Runnable {
        // Each run asks for the plate rank list and schedules the next run in 5 seconds;
        // unSubscribe removes it.
        override fun run() {
            getDataList()
            MainHandler.getInstance().postDelayed(this, 5000)
        }
    }


    override fun isNeedRefload(): Boolean {
        return true
    }

    /**
     * 删除自选
     */
    override fun onAction(position: Int) {
        // Only dialog button index 2 confirms the deletion; any other choice leaves the list
        // unchanged.
        operateTips = OperateTipsDialog(requireContext(), object : OperateTipsDialog.OperateTipsListener {
            override fun onOperate(index: Int) {
                if (index == 2) {
                    removePosition = position
                    // Saves the row so the "removeFollow" handler can find it again after the
                    // request returns.
                    removeFollowItem = alist[position]
                    searchViewModel?.removeItem(alist[position].stock!!, 0)

                }
            }
        }, "确认删除")
        // The dialog reference is cleared on dismiss so a closed dialog is not kept.
        operateTips?.setOnDismissListener {
            operateTips = null
        }
        operateTips?.show()
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun onDestroyView() {
        ssSubData = null
        super.onDestroyView()
    }

}

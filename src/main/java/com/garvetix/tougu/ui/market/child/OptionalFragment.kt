/*
 * Shows the user's followed stocks in a list, keeps their quotes current, and offers sorting,
 * removal, pinning and a hot-stock panel when the list is empty. initData wires the adapters and
 * click handlers, then initHttp registers the LiveData observers and initWebSocket registers the
 * quote callback. Each follow-list result replaces private_list, resubscribes quotes for its codes
 * and clears any sort. Quote pushes from regPublicity, dealTopPush and dealTopPushFirst are
 * written into the matching FollowItem, and the first two re-apply the active sort. Removal, add
 * and pin requests go through SearchViewModel, and each success observer reloads the follow list.
 */
package com.garvetix.tougu.ui.market.child

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.dialog.OperateTipsDialog
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.net.BaseViewModel
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.base.StockViewModel
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.data.HotStockData
import com.garvetix.appmodule.greendao.bean.SearchItemData
import com.garvetix.appmodule.greendao.manager.StockHelper
import com.garvetix.appmodule.netty.data.MarketTopData
import com.garvetix.appmodule.netty.data.OptionSubData
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.appmodule.netty.data.elem.RankElem
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.OptionalDataActionListener
import com.garvetix.tougu.adapter.OptionalDataRvAdapter
import com.garvetix.tougu.adapter.StockHotAdapter
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.market.MarketFragment
import com.garvetix.tougu.ui.market.optional.EditOptionalActivity
import com.garvetix.tougu.ui.market.optional.OptionalViewModel
import com.garvetix.tougu.ui.search.SearchPageActivity
import com.garvetix.tougu.ui.search.SearchViewModel
import com.garvetix.tougu.utils.AppHelper
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.android.synthetic.main.fragment_optional.*
import org.json.JSONArray
import org.json.JSONObject

class OptionalFragment : ModuleFragment(), OptionalDataActionListener, Filterable {

    /**
     * Index in private_list of the row being removed, set before removeItem so the removeFollow
     * observer can log that stock's name and code. When removal starts from the hot-stock panel,
     * the index comes from indexOfFirst and is -1 if the code is not in the list; the observer's
     * getOrNull then yields empty strings.
     */
    private var removePosition = 0
    private var stockHotAdapter: StockHotAdapter? = null
    /**
     * Price sort mode: 0 is the saved order, 1 is ascending by stockClose, 2 is descending. Each
     * header click resets the other mode to 0, so at most one of priceState and upState is non-zero.
     */
    private var priceState = 0//自选价格排序方式
    private var upState = 0 //自选涨幅排序方式
    private var ssSubData: OptionSubData? = null
    private var operateTips: OperateTipsDialog? = null
    private var adapter: OptionalDataRvAdapter? = null
    private var viewModel: OptionalViewModel? = null
    private var searchViewModel: SearchViewModel? = null
    override fun getLayoutId(): Int = R.layout.fragment_optional
    /**
     * Assigned as OptionalDataRvAdapter.list. The sorts and quote writes below change this list in
     * place and then notify the adapter. Because it is a CopyOnWriteArrayList, every set in a swap
     * copies the backing array, and any iteration sees a snapshot.
     */
    private var private_list: MutableList<FollowItem> = CopyOnWriteArrayList(ArrayList())
    /**
     * Set by pull-to-refresh. While it is true, the next follow-list result does not carry over
     * earlier quotes, so rows stay without publicityElem until new pushes arrive. The followList
     * observer sets it back to false.
     */
    private var isRefresh: Boolean = false
    /**
     * Codes subscribed for quotes for the current list. They are kept so the same set can be
     * passed to removeMarketSub on the next list result and in unSubscribe.
     */
    private var stockDataList: MutableList<StockData> = ArrayList()
    private var stockViewModel: StockViewModel? = null
    /**
     * Counter for pin requests in onStateChange. It drops by one per row on every call and is
     * never reset, so the values it hands out stay below the 10001 given to the pinned row.
     */
    private var idNum = 10000
    override fun initView() {
        isResumeoad = true
        // Both view models are obtained before super.initView. Later code reaches them through
        // safe calls, so any call made while one is null is skipped.
        viewModel = AppUntil.obtainViewModel(this, OptionalViewModel::class.java)
        searchViewModel = AppUntil.obtainViewModel(this, SearchViewModel::class.java)
        super.initView()
    }

    /**
     * Obtains StockViewModel and registers a quote callback. Each push is matched by an exact,
     * case-sensitive comparison of FollowItem.stock with tsCode. Only the first matching row is
     * updated, with the data wrapped in a new PublicityElem.
     */
    private fun initWebSocket() {
        stockViewModel = AppUntil.obtainViewModel(this, StockViewModel::class.java)
        stockViewModel?.apply {
            regPublicity { data ->
                val marketData = MarketTopData(data.price.toInt(), data.prevClosePx.toInt())
                val size = private_list.size
                var state = false
                for (position in 0 until size) {
                    //说明这个指数已经存在了
                    if (private_list[position].stock.equals(data.tsCode, false)) {
                        private_list[position].publicityElem = PublicityElem(data)
                        state = true
                        break
                    }
                }
                // Re-sort only when a row matched the pushed code, so the active sort order holds
                // as quotes move. upState is checked before priceState; the click handlers keep only
                // one of them active.
                if (state) {
                    if (this@OptionalFragment.upState != 0) {
                        changeUpList(this@OptionalFragment.upState)
                    } else if (this@OptionalFragment.priceState != 0) {
                        changePriceList(this@OptionalFragment.priceState)
                    } else {
                        adapter?.notifyDataSetChanged()
                    }

                }
            }
        }
    }


    /**
     * Re-requests the follow list every time the page becomes visible. When logged out, it either
     * switches the parent MarketFragment to page 1 (when StatisticsCons.isClickBottom() holds) or
     * shows only the login panel; the follow-list request still runs in both cases.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (searchViewModel == null) {
            searchViewModel = AppUntil.obtainViewModel(this, SearchViewModel::class.java)
        }
        searchViewModel?.getFollowList()
        if (!AppHelper.isAppLogin()) {
            if (StatisticsCons.isClickBottom()) {
                (parentFragment as MarketFragment).selectPage(1)
            } else {
                ll_login.visibility = View.VISIBLE
                ll_empty.visibility = View.GONE
                ll_optional_list.visibility = View.GONE
                ll_hot.visibility = View.GONE
            }


        }
        // The tip image shows on each visit until the user taps it, which stores true under this
        // key.
        val first = PreferenceUtil.getPreferenceByKeyBoolean("optioan_first")
        if (!first!!) {
            iv_tip.visibility = View.VISIBLE
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        rv_zixuan.setLayoutManager(LinearLayoutManager(context))
        adapter = OptionalDataRvAdapter(requireContext(), this)
        adapter?.list = private_list
        adapter!!.setHasStableIds(true)
        rv_zixuan?.adapter = adapter
        stockHotAdapter = StockHotAdapter(requireContext(), object : StockHotAdapter.OnItemChangeListener {

            // Hot-stock toggles add or remove the code through SearchViewModel. The addFollow and
            // removeFollow observers in initHttp handle the results and reload the list.
            override fun select(add: Boolean, stock: String, stockName: String) {
                if (add) {
                    searchViewModel?.addItem(stock, stockName, "app.user_stock_page.add_stock_success")
                } else {
                    removePosition = private_list.indexOfFirst { it.stock == stock }
                    searchViewModel?.removeItem(stock, 0)
                }
            }
        })
        gv_hot_stock.adapter = stockHotAdapter
        base_refreshload.setEnableRefresh(true)//是否启用下拉刷新功能
        base_refreshload.setEnableLoadMore(false)
        // Only when logged in, opens the edit screen with one StockData per row in the current
        // adapter order. Rows with no quote yet get an empty name; ll_edit below builds the same
        // list.
        iv_edit.setOnAntiShakeClickListener {
            if (AppHelper.isAppLogin()) {
                val bundle = Bundle()
                val dataList = ArrayList<StockData>()
                if (adapter?.list != null) {
                    for (followItem in adapter?.list!!) {
                        val sCode = followItem.stock
                        var sName = followItem.publicityElem?.stockName
                        if (sName == null) {
                            sName = ""
                        }
                        dataList.add(StockData(sCode, sName))
                    }
                }
                bundle.putParcelableArrayList("list", dataList)
                EditOptionalActivity.toEdit(context, 1, bundle)
            }
        }
        tv_login.setOnAntiShakeClickListener {
            AppHelper.toLoginPage(requireContext())
        }
        iv_tip.setOnAntiShakeClickListener {
            iv_tip.visibility = View.GONE
            PreferenceUtil.putPreference("optioan_first", true)
        }
        // Each tap cycles upState through 0, 1, 2 and back to 0, and clears the price sort and its
        // icon so at most one sort is active. changeUpList(0) then puts the rows back in saved
        // showIndex order.
        ll_up.setOnAntiShakeClickListener {
            if (upState == 0) {
                upState = 1
                iv_up.setBackgroundResource(R.mipmap.rank_up)

            } else if (upState == 1) {
                upState = 2
                iv_up.setBackgroundResource(R.mipmap.rank_down)

            } else if (upState == 2) {
                upState = 0
                iv_up.setBackgroundResource(R.mipmap.rank_none)

            }
            //恢复价格原始状态
            priceState = 0
            iv_price.setBackgroundResource(R.mipmap.rank_none)

            changeUpList(upState)

        }
        // Runs the same 0, 1, 2 cycle for price and clears the change sort before calling
        // changePriceList.
        ll_price.setOnAntiShakeClickListener {
            if (priceState == 0) {
                priceState = 1
                iv_price.setBackgroundResource(R.mipmap.rank_up)

            } else if (priceState == 1) {
                priceState = 2
                iv_price.setBackgroundResource(R.mipmap.rank_down)

            } else if (priceState == 2) {
                priceState = 0
                iv_price.setBackgroundResource(R.mipmap.rank_none)

            }
            //恢复涨幅原始状态
            upState = 0
            iv_up.setBackgroundResource(R.mipmap.rank_none)

            changePriceList(priceState)

        }
        // With no token, this button leads to login instead of search; iv_search below opens
        // search without that check.
        optional_add.setOnAntiShakeClickListener {
            if (getToken(this) == "") {
                AppHelper.toLoginPage(requireContext())
            } else {
                SearchPageActivity.toSearch(activity)
            }
        }
        iv_search.setOnAntiShakeClickListener {
            SearchPageActivity.toSearch(activity)
        }

        ll_edit.setOnAntiShakeClickListener {
            if (AppHelper.isAppLogin()) {
                val bundle = Bundle()
                val dataList = ArrayList<StockData>()
                if (adapter?.list != null) {
                    for (followItem in adapter?.list!!) {
                        val sCode = followItem.stock
                        var sName = followItem.publicityElem?.stockName
                        if (sName == null) {
                            sName = ""
                        }
                        dataList.add(StockData(sCode, sName))
                    }
                }
                bundle.putParcelableArrayList("list", dataList)
                EditOptionalActivity.toEdit(context, 1, bundle)
            }
        }
        // finishRefresh is called right after the request is issued, so the spinner does not wait
        // for the list. isRefresh makes the next result drop cached quotes.
        base_refreshload.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                isRefresh = true
                searchViewModel?.getFollowList()
                base_refreshload.finishRefresh()
            }
        })

        // Observers are registered after the adapter exists, and initWebSocket then registers for
        // pushes. getHotList fills the panel shown when the list is empty.
        initHttp()
        initWebSocket()
        searchViewModel?.getHotList()
    }


    /*
    排序
    * */
    private fun changePriceList(priceState: Int) {
        // Bubble sorts private_list in place: state 1 is ascending by publicityElem.stockClose, 2
        // is descending, and 0 is descending by showIndex. Rows without a quote or showIndex count
        // as 0. Example for state 1 with closes 5, 3, 8: pass 0 swaps 5 and 3 to give 3, 5, 8 and
        // keeps 5 before 8; pass 1 compares 3 and 5 and leaves them. Any other state value leaves
        // the list and adapter untouched.
        val size = private_list.size
        if (priceState == 1) {
            for (i in 0 until size) {
                // Each pass i moves the largest remaining element to the end, so the inner loop
                // needs only size - i - 1 comparisons and j + 1 stays inside the list.
                val length = size - i - 1 //减一防止数组越界
                for (j in 0 until length) {
                    val data1 = private_list[j].publicityElem ?: null

                    //判断前面的数是否比后面的数大，是则交换这两个数
                    if ((data1?.stockClose ?: 0) > (private_list[j + 1].publicityElem?.stockClose ?: 0)) {
                        val temp = private_list[j]
                        private_list[j] = private_list[j + 1]
                        private_list[j + 1] = temp
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        }
        if (priceState == 2) {
            synchronized(private_list) {
                for (i in 0 until size) {
                    val length = size - i - 1 //减一防止数组越界
                    for (j in 0 until length) {
                        val data1 = private_list[j].publicityElem ?: null
                        //判断前面的数是否比后面的数小，是则交换这两个数
                        if ((data1?.stockClose ?: 0) < (private_list[j + 1].publicityElem?.stockClose ?: 0)) {
                            val temp = private_list[j]
                            private_list[j] = private_list[j + 1]
                            private_list[j + 1] = temp
                        }
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        }
        // State 0 ignores quotes and puts the largest showIndex first. Rows with equal showIndex
        // keep their relative order, since equal values are never swapped.
        if (priceState == 0) {
            synchronized(private_list) {
                for (i in 0 until size) {
                    val length = size - i - 1 //减一防止数组越界
                    for (j in 0 until length) {
                        //判断前面的数是否比后面的数小，是则交换这两个数
                        if ((private_list[j].showIndex ?: 0) < (private_list[j + 1].showIndex ?: 0)) {
                            val temp = private_list[j]
                            private_list[j] = private_list[j + 1]
                            private_list[j + 1] = temp
                        }
                    }
                }
                adapter?.notifyDataSetChanged()
            }

        }
    }

    /**
     * Uses the same bubble sort as changePriceList, keyed on publicityElem.stockChange: 1 is
     * ascending, 2 descending, 0 back to descending showIndex. Example for state 2 with changes
     * -1, 4, 2: pass 0 swaps -1 with 4 and then with 2, giving 4, 2, -1; pass 1 compares 4 and 2
     * and keeps them.
     */
    private fun changeUpList(upState: Int) {
        val size = private_list.size
        if (upState == 1) {
            for (i in 0 until size) {
                val length = size - i - 1 //减一防止数组越界
                for (j in 0 until length) {
                    val data1 = private_list[j].publicityElem ?: null
                    //判断前面的数是否比后面的数大，是则交换这两个数
                    if ((data1?.stockChange ?: 0) > (private_list[j + 1].publicityElem?.stockChange ?: 0)) {
                        val temp = private_list[j]
                        private_list[j] = private_list[j + 1]
                        private_list[j + 1] = temp
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        }
        if (upState == 2) {
            synchronized(private_list) {
                for (i in 0 until size) {
                    val length = size - i - 1 //减一防止数组越界
                    for (j in 0 until length) {
                        val data1 = private_list[j].publicityElem ?: null
                        //判断前面的数是否比后面的数小，是则交换这两个数
                        if ((data1?.stockChange ?: 0) < (private_list[j + 1].publicityElem?.stockChange ?: 0)) {
                            val temp = private_list[j]
                            private_list[j] = private_list[j + 1]
                            private_list[j + 1] = temp
                        }
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        }
        if (upState == 0) {
            synchronized(private_list) {
                for (i in 0 until size) {
                    val length = size - i - 1 //减一防止数组越界
                    for (j in 0 until length) {
                        //判断前面的数是否比后面的数小，是则交换这两个数
                        if ((private_list[j].showIndex ?: 0) < (private_list[j + 1].showIndex ?: 0)) {
                            val temp = private_list[j]
                            private_list[j] = private_list[j + 1]
                            private_list[j + 1] = temp
                        }
                    }
                }
                adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * If no adapter exists yet, creates and attaches one before the base subscription runs, then
     * starts StockViewModel's subscription.
     */
    override fun subscribe() {
        if (adapter == null) {
            adapter = OptionalDataRvAdapter(requireContext(), this)
            adapter?.list = private_list
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_zixuan)
            recyclerView.let {
                it.adapter = adapter
            }
        }
        super.subscribe()
        stockViewModel?.subscribe()
    }

    /**
     * Drops the market subscriptions for the codes in stockDataList before the base class and
     * StockViewModel unsubscribe.
     */
    override fun unSubscribe() {
        viewModel?.removeMarketSub(stockDataList)
        super.unSubscribe()
        stockViewModel?.unSubscribe()
    }

    /**
     * Registers every LiveData observer for this fragment, after setBaseUpdata hands
     * OptionalViewModel to the base class. In the followList observer, a non-empty list replaces
     * the rows and resubscribes, and an empty one shows the hot-stock panel.
     */
    private fun initHttp() {
        super.setBaseUpdata(viewModel as BaseViewModel?)
        searchViewModel?.get<List<FollowItem>>("followList")?.observe(this, Observer {
            try {
                if (it != null && it.size > 0) {
                    requireView().findViewById<LinearLayout>(R.id.ll_hot).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_login).visibility = View.GONE
                    // A new list arrives in server order, so both sort modes are reset here and
                    // their icons set back to rank_none below.
                    upState = 0
                    priceState = 0
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_optional_list).visibility = View.VISIBLE
                    requireView().findViewById<RefreshLoadLayout>(R.id.base_refreshload).visibility = View.VISIBLE
                    // Quotes already held are mapped by code before the list is cleared, so they
                    // can be copied onto the new FollowItem objects. After a pull-to-refresh the
                    // map stays empty.
                    val stock_maps = mutableMapOf<String, FollowItem>()
                    if (!isRefresh) {
                        for (item in private_list) {
                            item.stock?.let { stock_maps.put(item.stock!!, item) }
                        }
                    }
                    isRefresh = false
                    private_list.clear()
                    // private_list now holds the same FollowItem objects as it, so setting
                    // it[i].publicityElem below also updates the rows shown.
                    private_list.addAll(it)
                    if (adapter == null) {
                        adapter = OptionalDataRvAdapter(requireContext(), this)
                        adapter?.list = private_list
                        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_zixuan)
                        recyclerView?.let {
                            it.adapter = adapter
                        }
                    }
                    // removeMarketSub must see the old codes, so it runs before stockDataList is
                    // cleared and rebuilt. insertMarketSub and sendSubscribe then use the new
                    // codes.
                    viewModel?.removeMarketSub(stockDataList)
                    stockDataList.clear()
                    for (i in 0 until it.size) {
                        val data = StockData()
                        data.stockCode = it[i].stock
                        // The first six characters of each code are run through the filter to look
                        // up a display name in the local stock table. As with any Android Filter,
                        // matching runs off the main thread and publishResults later writes the
                        // name into the row on it.
                        val sub = it[i].stock?.subSequence(0, 6)
                        stockDataList.add(data)
                        filter.filter(sub)
                        // For rows with a non-empty code, the cached quote is restored from
                        // stock_maps, or set to null when none was kept.
                        if (it[i].stock != "") {
                            it[i].publicityElem = stock_maps[it[i].stock!!]?.publicityElem
                        }
                    }
                    adapter?.notifyDataSetChanged()
                    requireView().findViewById<ImageView>(R.id.iv_up).setBackgroundResource(R.mipmap.rank_none)
                    requireView().findViewById<ImageView>(R.id.iv_price).setBackgroundResource(R.mipmap.rank_none)


                    viewModel?.insertMarketSub(stockDataList)
                    stockViewModel?.apply {
                        sendSubscribe(getSubscribeReq(stockDataList))
                    }
                } else {

                    if (StatisticsCons.isClickBottom()) {
                        (parentFragment as MarketFragment).selectPage(1)
                    }
                    requireView().findViewById<LinearLayout>(R.id.ll_hot).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_optional_list).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_login).visibility = View.GONE

                }
            } catch (e: Exception) {
                // Any exception while updating the views, such as requireView() with no view
                // attached, is only logged.
                ZfLog.printStackTrace(e)
            }
        })
        // Logged-out result: only the login panel shows.
        searchViewModel?.get<ApiException>("followListNotLogin")?.observe(this, Observer {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_login).visibility = View.VISIBLE
            requireView().findViewById<RefreshLoadLayout>(R.id.base_refreshload).visibility = View.GONE
        })
        // On failure, the login panel or the empty panel shows depending on
        // AppHelper.isAppLogin(); the list area is hidden in both cases.
        searchViewModel?.get<ApiException>("followListFail")?.observe(this, Observer {
            if (!AppHelper.isAppLogin()) {
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_login).visibility = View.VISIBLE
                requireView().findViewById<RefreshLoadLayout>(R.id.base_refreshload).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_login).visibility = View.GONE
                requireView().findViewById<RefreshLoadLayout>(R.id.base_refreshload).visibility = View.GONE
            }

        })

        searchViewModel?.get<List<HotStockData>>("getHotList")?.observe(this, Observer {
            stockHotAdapter?.setList(it.toMutableList())
            stockHotAdapter?.notifyDataSetChanged()
        })


        // dealTopPush quotes go through upDataItem, which re-applies the sort. dealTopPushFirst
        // below updates one row without sorting.
        viewModel?.get<PublicityElem>("dealTopPush")?.observe(this, Observer {
            if (it != null) {
                upDataItem(it)
            }
        })
        // A successful pin triggers getFollowList; a failure only shows a toast.
        searchViewModel?.get<Any>("stockSortData")?.observe(this, Observer {
            searchViewModel?.getFollowList()
        })
        searchViewModel?.get<ApiException>("stockSortDataFaile")?.observe(this, Observer {
            toast("置顶失败")
        })
        searchViewModel?.get<String>("removeFollow")?.observe(this, Observer {
            // An empty string signals a failed removal. On success, the removed stock is read from
            // private_list at removePosition before getFollowList replaces the rows, and is then
            // reported through saveBehavior.
            if (it == "") {
                toast("删除失败")
            } else {
                val obj = JSONObject()
                obj.put("model", "app.hq_info_page.access_time")
                obj.put("eventType", 1)//事件类型：1-取消关注
                obj.put("stockName", private_list.getOrNull(removePosition)?.publicityElem?.stockName ?: "")//股票名称
                obj.put("stock", private_list.getOrNull(removePosition)?.publicityElem?.stockCode ?: "")//股票code
                searchViewModel?.saveBehavior(obj)
                searchViewModel?.getFollowList()
                if (private_list.size == 0) {
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                    requireView().findViewById<RefreshLoadLayout>(R.id.base_refreshload).visibility = View.GONE
                }
            }
        })
        searchViewModel?.get<FollowItem>("addFollow")?.observe(this, Observer {
            // A null item means the add failed; otherwise the list is reloaded.
            if (it == null) {
                toast("添加失败")
            } else {
                //更新自选列表
                searchViewModel?.getFollowList()
            }
        })
        //首次订阅收到的推送数据
        viewModel?.get<PublicityElem>("dealTopPushFirst")?.observe(this, Observer {
            if (it != null) {
                // Only the first row whose stock exactly equals stockCode is updated, and only
                // that position is redrawn.
                val size = private_list.size
                for (position in 0 until size) {
                    //说明这个指数已经存在了
                    if (private_list[position].stock.equals(it.stockCode, false)) {
                        private_list[position].publicityElem = it
                        adapter?.notifyItemChanged(position)
                        break
                    }
                }
            } else {
                ZfLog.e("zlz", "自选股null")
            }
        })
    }

    /**
     * Merges a dealTopPush quote into the first row whose stock equals stockCode. It then
     * re-applies the active sort the same way the regPublicity callback does, or only redraws when
     * no sort is active. Nothing happens when no row matches.
     */
    private fun upDataItem(data: PublicityElem) {
        val size = private_list.size
        var state = false
        for (position in 0 until size) {
            //说明这个指数已经存在了
            if (private_list[position].stock.equals(data.stockCode, false)) {
                private_list[position].publicityElem = data
                state = true
                break
            }
        }
        if (state) {
            if (this@OptionalFragment.upState != 0) {
                changeUpList(upState)
            } else if (this@OptionalFragment.priceState != 0) {
                changePriceList(priceState)
            } else {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {

    }

    fun dealReceived(chartData: RankElem) {
    }

    override fun isNeedRefload(): Boolean {
        return true
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    /**
     * Shows a delete confirmation. Only dialog type 2 removes the row, and it stores the position
     * first for the removeFollow observer. The dismiss listener drops the reference, so each call
     * builds a new dialog.
     */
    override fun onAction(position: Int) {
        operateTips = OperateTipsDialog(requireContext(), object : OperateTipsDialog.OperateTipsListener {
            override fun onOperate(type: Int) {
                if (type == 2) {
                    removePosition = position
                    searchViewModel?.removeItem(private_list[position].stock!!, 0)
                }
            }
        }, "确认删除")
        operateTips?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                operateTips = null
            }
        })
        if (operateTips != null) {
            operateTips?.show()
        }
    }

    /**
     * Type 0 removes the row at position without a dialog. Type 1 pins it: every row is sent with
     * a showIndex, the pinned one getting 10001 and the rest falling values from idNum in current
     * order. Example on a first call with three rows and position 1: row 0 gets 9999, row 1 gets
     * 10001 and row 2 gets 9997, because idNum still drops for the pinned row. Names and codes
     * come from the quote when present, else from the FollowItem.
     */
    override fun onStateChange(position: Int, type: Int) {
        if (type == 0) {
            removePosition = position
            searchViewModel?.removeItem(private_list[position].stock ?: "", 0)
        } else if (type == 1) {
            val jsonArray = JSONArray()
            for (i in 0 until private_list.size) {
                idNum -= 1
                val jsonObject = JSONObject()
                jsonObject.put("name", private_list[i].publicityElem?.stockName ?: private_list[i].name)
                if (position == i) {
                    jsonObject.put("showIndex", 10001)
                } else {
                    jsonObject.put("showIndex", idNum)
                }
                jsonObject.put("state", 0)
                jsonObject.put("stock", private_list[i].publicityElem?.stockCode ?: private_list[i].stock)
                jsonArray.put(jsonObject)
            }
            searchViewModel?.apply { stockSortData(jsonArray.toString()) }

        }
    }

    override fun onDestroyView() {
        ssSubData = null
        super.onDestroyView()
    }

    /**
     * Each call builds a new Filter, so every filter.filter call in initHttp runs on its own
     * instance.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Keeps list entries whose showStockName or showStockCode contains the text; empty
             * text keeps the whole list.
             */
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                val results = ArrayList<SearchItemData>()
                results.addAll(list)
                val filters = charSequence.toString()
                if (filters.isNotEmpty()) {
                    results.clear()
                    for (d in list) {
                        if (d.showStockName.contains(filters) || d.showStockCode.contains(filters)) {
                            results.add(d)
                        }
                    }
                }
                val filterResults = FilterResults()
                filterResults.values = results
                return filterResults
            }

            override fun publishResults(
                charSequence: CharSequence,
                filterResults: FilterResults
            ) {
                // Only the first match is used: its name is written into the first row whose stock
                // contains its code, and the adapter redraws once.
                if (filterResults.values == null) {
                    return
                }
                val results = filterResults.values as ArrayList<SearchItemData>
                if (results.size > 0) {
                    for (j in 0 until private_list.size) {
                        if ((private_list[j].stock ?: "").contains(results[0].code)) {
                            private_list[j].name = results[0].name
                            adapter?.notifyDataSetChanged()
                            break
                        }
                    }
                }
            }
        }
    }

    private fun dealSsData(data: RankElem?) {
        activity?.runOnUiThread {
        }
    }


    /**
     * Local stock table, read from StockHelper once when the fragment instance is constructed;
     * getFilter searches it.
     */
    private var list: List<SearchItemData> = StockHelper.getInstance().stockList

}

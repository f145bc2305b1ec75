/*
 * Shows the VIP stock pool as a list of columns, each row holding its own nested list of stocks
 * that is cut to three rows until the user expands it. Data is fetched through the stock pool view
 * model and reaches the list only through observers registered in initHttp, which replace the
 * outer adapter's data. Add and remove actions on a stock go through the search view model, with
 * optStock recording the one stock whose request is pending. The first load happens when the
 * fragment first becomes visible, and later loads come from pull to refresh.
 */
package com.garvetix.tougu.ui.setting.vip

import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.tougu.R
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.data.PersonalPlate
import com.garvetix.appmodule.data.PersonalStockPool
import com.garvetix.appmodule.data.Stock2P5
import com.garvetix.appmodule.data.VipStockPool
import com.garvetix.tougu.adapter.SimpleBaseAdapter
import com.garvetix.tougu.adapter.StockPoolAdapter
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.main.MainViewModel
import com.garvetix.tougu.ui.main.child.ChildScroll
import com.garvetix.tougu.ui.search.SearchViewModel
import com.garvetix.tougu.ui.stockpool.StockPoolViewModel
import com.garvetix.tougu.ui.stockpool.personal.PersonalActivity
import com.garvetix.tougu.ui.stockpool.personal.adapter.PersonalStockAdapter
import com.garvetix.tougu.ui.stockpool.standard.StockPoolActivity
import com.garvetix.tougu.utils.DisplayUtil
import com.garvetix.tougu.utils.TextUtils
import com.garvetix.tougu.weiget.LinearLayoutDecoration
import com.garvetix.tougu.weiget.SpacesItemDecoration
import kotlinx.android.synthetic.main.fragment_vip_center_stockpool.*
import kotlin.math.min

/**
 * Implements ChildScroll so a host can call scrollToTop on this page.
 */
class ChildStockPoolFragment : ModuleFragment(), ChildScroll {

    override fun getContentId(): Int = R.layout.fragment_vip_center_stockpool

    private var viewModel: MainViewModel? = null
    private var stockPoolModel: StockPoolViewModel? = null
    private var searchViewModel: SearchViewModel? = null

    private var recyclerAdapter: SimpleBaseAdapter<VipStockPool>? = null

    /**
     * Set once the fragment has been visible, so only the first onSupportVisible triggers a fetch.
     */
    private var isInitData: Boolean = false

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Observers are registered before the adapter is built. They reach the adapter only
        // through a safe call, so a result delivered before initRecyclerView has run is not shown.
        initHttp()
        initRecyclerView()
        initPageView()
    }

    private fun initHttp() {
        viewModel = AppUntil.obtainViewModel(this, MainViewModel::class.java)
        stockPoolModel = AppUntil.obtainViewModel(this, StockPoolViewModel::class.java)
        searchViewModel = AppUntil.obtainViewModel(this, SearchViewModel::class.java)

        stockPoolModel?.let {
            // A failed fetch hides the list and shows the empty text in its place.
            it.get<ApiException>("getVipStockPoolFail")?.observe(this, Observer<ApiException> {
                nothingTxt.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            })
        }

        stockPoolModel?.let {
            it.get<List<VipStockPool>>("getVipStockPool")?.observe(this, Observer<List<VipStockPool>> { result ->
                if (result == null) {
                    nothingTxt.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                } else {
                    nothingTxt.visibility = View.GONE
                    recyclerView.visibility = View.VISIBLE
                    recyclerAdapter?.run {
                        // The adapter's data is cleared and refilled, so each result replaces the
                        // previous list rather than appending to it.
                        mData?.clear()
                        mData?.addAll(result)
                        notifyDataSetChanged()
                    }
                }
            })
        }

        searchViewModel?.let {
            // A failed add clears the pending stock so a later response cannot flip its flag.
            it.get<ApiException>("addFollowFail")?.observe(this, Observer<ApiException> { e ->
                optStock = null
            })
        }

        searchViewModel?.let {
            it.get<FollowItem>("addFollow")?.observe(this, Observer<FollowItem> { result ->
                optStock?.let { stock ->
                    stock.optionalFlag = true
                }

                recyclerAdapter?.notifyDataSetChanged()
                optStock = null
            })
        }

        searchViewModel?.let {
            it.get<ApiException>("addFollowFail")?.observe(this, Observer<ApiException> { e ->
                optStock = null
            })
        }

        searchViewModel?.let {
            // Mirrors the add path: on success the pending stock is marked as not followed, the
            // list is redrawn and the pending reference is released.
            it.get<String>("removeFollow")?.observe(this, Observer<String> { result ->
                optStock?.let { stock ->
                    stock.optionalFlag = false
                }

                recyclerAdapter?.notifyDataSetChanged()
                optStock = null
            })
        }
    }

    private fun httpGetVipStockPool() {
        stockPoolModel?.run {
            getVipStockPool()
        }
    }

    /**
     * Holds the single stock whose follow request is in flight. A second tap before the response
     * arrives overwrites it, and the response is then applied to the later stock.
     */
    private var optStock: Stock2P5? = null
    private fun httpAddMyPool(stock: Stock2P5) {
        // Both the code and the name must be non-empty. Otherwise a toast is shown and optStock
        // stays unchanged, which is what makes the non-null assertions below hold.
        if (TextUtils.isEmpty(stock.stock) || TextUtils.isEmpty(stock.stockName)) {
            toast("参数错误！")
            return
        }

        // Must be set before the request so the addFollow or removeFollow observer knows which
        // stock to update.
        optStock = stock
        searchViewModel?.run {
            addItem(stock.stock!!, stock.stockName!!, "app.vip_stock_page.add_stock_success")
        }
    }

    private fun httpDeleteMyPool(stock: Stock2P5) {
        if (TextUtils.isEmpty(stock.stock) || TextUtils.isEmpty(stock.stockName)) {
            toast("参数错误！")
            return
        }
        optStock = stock
        searchViewModel?.run {
            removeItem(stock.stock!!, 0)
        }
    }

    private fun initRecyclerView() {
        // Each outer row is one column. Column id 100 takes the personal branch, built from the
        // first entry of date. Any other id takes the stock list branch, built from stocks.
        recyclerAdapter = object : SimpleBaseAdapter<VipStockPool>(requireContext(), R.layout.item_vip_center_stockpool) {
            override fun onConvert(holder: ItemView?, item: VipStockPool, position: Int, itemCount: Int) {
                holder?.setText(com.garvetix.appmodule.R.id.nameTxt, item.columnName)
                // Holders are reused, so the date text and the three optional views are reset on
                // every bind before the branch decides what to show.
                holder?.setText(R.id.valueTxt, "")
                val emptyTxt = holder?.getView<View>(R.id.emptyTxt) as TextView?
                val childRecyclerView = holder?.getView<View>(com.garvetix.appmodule.R.id.recyclerView) as RecyclerView?
                val moreTxt = holder?.getView<View>(R.id.moreTxt) as TextView?
                emptyTxt?.visibility = View.GONE
                childRecyclerView?.visibility = View.GONE
                moreTxt?.visibility = View.GONE

                if (item.columnId == 100L) {//自选
                    (holder?.getView<View>(R.id.itemMoreGp)).setOnAntiShakeClickListener {
                        PersonalActivity.toSelfPage(requireContext())
                    }

                    if (item.date != null && item.date.size != 0) {
                        childRecyclerView?.visibility = View.VISIBLE
                        // Only the first entry of date is used, and it must be a PersonalStockPool
                        // or the cast fails.
                        val pool = item.date[0] as PersonalStockPool
                        holder?.setText(R.id.valueTxt, TextUtils.dateToChineseMonthAndDay(pool.day))
                        // For example, five tags with isShowAll false show the more text, and the
                        // nested adapter then reports three rows.
                        moreTxt?.visibility = if (item.isShowAll || pool.tag.size <= 3) View.GONE else View.VISIBLE
                        // Each tag becomes a plate row that holds its own third-level list of
                        // stocks.
                        val adapter = object : SimpleBaseAdapter<PersonalPlate>(requireContext(), R.layout.item_vip_center_stockpool_persional) {
                            override fun onConvert(holder: ItemView?, item: PersonalPlate, position: Int, itemCount: Int) {
                                holder?.setText(com.garvetix.appmodule.R.id.nameTxt, item.name)
                                // A plate with no stocks keeps its name and its nested list is
                                // emptied.
                                if (item.stock == null || item.stock.size == 0) {
                                    (holder?.getView<View>(com.garvetix.appmodule.R.id.recyclerView) as RecyclerView?)?.adapter = null
                                    return
                                }

                                val childRecyclerView = holder?.getView<View>(com.garvetix.appmodule.R.id.recyclerView) as RecyclerView?
                                val stockAdapter = PersonalStockAdapter(requireContext()) { position, item, type ->
                                    if (type == 1) {
                                        //自选、删除自选
                                        if (!item.optionalFlag) {
                                            httpAddMyPool(item)
                                        } else {
                                            httpDeleteMyPool(item)
                                        }
                                    }
                                }
                                stockAdapter.setList(item.stock)
                                childRecyclerView?.layoutManager = LinearLayoutManager(requireContext())
                                childRecyclerView?.adapter = stockAdapter
                                // The tag marks a reused view that already has the 10dp spacing
                                // decoration, so rebinding does not stack another one.
                                if (childRecyclerView?.tag != "decoration") {
                                    childRecyclerView?.tag = "decoration"
                                    val space = DisplayUtil.dpToPxInt(10)//10dp
                                    childRecyclerView?.addItemDecoration(SpacesItemDecoration(space))
                                }
                            }

                            // Here item refers to the outer column, not a plate, so expanding the
                            // column lifts the three-row limit for its plate list.
                            override fun getItemCount(): Int {
                                val itemCount = super.getItemCount()
                                return if (item.isShowAll) {
                                    itemCount
                                } else {
                                    min(3, itemCount)
                                }
                            }
                        }
                        adapter.setList(pool.tag)
                        childRecyclerView?.layoutManager = LinearLayoutManager(requireContext())
                        childRecyclerView?.adapter = adapter
                        // Drops one existing decoration from the column's list, for example the
                        // divider added by the stock list branch when this holder was last bound
                        // to another column.
                        childRecyclerView?.let {
                            if (it.itemDecorationCount != 0) {
                                it.removeItemDecoration(it.getItemDecorationAt(0))
                            }
                        }
                    } else {
                        emptyTxt?.visibility = View.VISIBLE
                    }
                } else {
                    (holder?.getView<View>(R.id.itemMoreGp)).setOnAntiShakeClickListener {
                        StockPoolActivity.toUserAction(requireContext(), 0, item.columnId.toInt())
                    }

                    if (item.stocks != null && item.stocks.size != 0) {
                        childRecyclerView?.visibility = View.VISIBLE
                        // For example, four stocks with isShowAll false show the more text, and
                        // getItemCount returns three.
                        moreTxt?.visibility = if (item.isShowAll || item.stocks.size <= 3) View.GONE else View.VISIBLE
                        val stockAdapter = object : StockPoolAdapter(requireContext()) {
                            override fun getItemCount(): Int {
                                val count = super.getItemCount()
                                return if (item.isShowAll) {
                                    count
                                } else {
                                    min(3, count)
                                }
                            }
                        }
                        stockAdapter.isExpandOne = false
                        stockAdapter.setOnOptListener(object : StockPoolAdapter.OnOptListener {
                            override fun onExpand(item: Stock2P5?, position: Int, isExpand: Boolean) {
                                // Expanding a stock opens its url in the web page, and only when
                                // the url is non-empty.
                                if (item != null && !android.text.TextUtils.isEmpty(item.url)) {
                                    AppWebActivity.toAppWeb(requireContext(), item.url)
                                }
                            }

                            override fun onOptMyStock(item: Stock2P5?, position: Int, isAdd: Boolean) {
                                // The same toggle as the personal branch: the current optionalFlag
                                // decides between add and remove.
                                if (item == null) return
                                if (!item.optionalFlag) {
                                    httpAddMyPool(item)
                                } else {
                                    httpDeleteMyPool(item)
                                }
                            }
                        })

                        stockAdapter.setList(item.stocks)
                        childRecyclerView?.layoutManager = LinearLayoutManager(requireContext())
                        childRecyclerView?.adapter = stockAdapter
                        childRecyclerView?.let {
                            // The divider is added only to a list that has no decoration, so
                            // rebinding a reused holder keeps a single divider.
                            if (it.itemDecorationCount == 0) {
                                it.addItemDecoration(LinearLayoutDecoration(12, 1, 0, 0))
                            }
                        }
                    } else {
                        emptyTxt?.visibility = View.VISIBLE
                    }
                }


                // The listener is reattached on every bind with the current column. isShowAll is
                // stored on the data item, so the expanded state survives later rebinds, and
                // notifying the nested adapter makes its getItemCount return the full count.
                moreTxt?.setOnAntiShakeClickListener {
                    item.isShowAll = true
                    moreTxt.visibility = View.GONE
                    childRecyclerView?.adapter?.notifyDataSetChanged()
                }
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = recyclerAdapter
    }

    private fun initPageView() {
        refreshView.setEnableRefresh(true)
        // Only pull to refresh is enabled, because the whole pool arrives in one request.
        refreshView.setEnableLoadMore(false)
        refreshView.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // The refresh indicator is closed at once and does not wait for the response. The
                // new data appears when the observer fires.
                it.finishRefresh()
                updatePage()
            }
        })
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The pool loads only the first time the fragment becomes visible. Later loads come from
        // pull to refresh or from callers of updatePage.
        if (!isInitData) {
            updatePage()
        }
        isInitData = true
    }

    override fun scrollToTop() {
        // Safe call on the synthetic view, so nothing happens when the layout is not available.
        recyclerView?.scrollToPosition(0)
    }

    override fun updatePage() {
        // Only re-requests the pool. The page is updated when the getVipStockPool observer
        // receives the result.
        httpGetVipStockPool()
    }

    override fun isNeedRefload(): Boolean = false

    override fun isCanShowStutus(): Boolean = false
}

/*
 * Shows groups of stocks from KingViewModel in a StockAdapter and lets a user expand, collapse,
 * add or remove a row through SearchViewModel. initData sets up the view models, the adapter and
 * pull-to-refresh, then calls initHttp before getData, so the list observer is in place before the
 * first request. An add or remove click stores the group and row indices in fields. The follow
 * observers later use those indices to set optionalFlag on the same row and redraw. On destroy, a
 * "stockId" argument of 11 or 12 sends an access-time behavior event.
 */
package com.garvetix.tougu.ui.stockpool.vipstockpool

import android.os.Bundle
import androidx.lifecycle.Observer
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.data.StockData
import com.garvetix.appmodule.data.VipStock
import com.garvetix.appmodule.data.WeeklyDataItem
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.StockAdapter
import com.garvetix.tougu.adapter.VipStarAdapter
import com.garvetix.tougu.ui.search.SearchViewModel
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingViewModel
import org.json.JSONObject

class StockFragment : ModuleFragment(), StockAdapter.SetOnItemClickListener,
    VipStarAdapter.SetItemClickListener {

    /**
     * Row index inside vipData[parentPosition].stocks. It is set by the latest add or remove click
     * and read when an add or remove result arrives.
     */
    private var selectPosition = 0

    /**
     * Index into vipData of the group holding the clicked row. It pairs with selectPosition and is
     * only written by add or remove clicks.
     */
    private var parentPosition = 0

    private var kingViewModel: KingViewModel? = null
    private var searchViewModel: SearchViewModel? = null

    private var vipStockAdapter: StockAdapter? = null
    /**
     * Starts empty and is replaced by each non-null "kingDes" result. Click and follow handlers
     * change entries of this list in place and then call notifyDataSetChanged.
     */
    private var vipData: List<StockData> = ArrayList<StockData>()

    private var vipWeeklyDataList: List<WeeklyDataItem>? = null

    private var vipStarAdapter: VipStarAdapter? = null

    private var phoneHeight: Int = 0


    override fun getContentId(): Int= R.layout.fragment_stock

    /**
     * Nothing in this class changes it from 0, so every request sends columnId 0.
     */
    private var columnId: Int = 0


    override fun initData(arguments: Bundle?) {
        super.initData(arguments)

        kingViewModel = AppUntil.obtainViewModel(this,KingViewModel::class.java)
        searchViewModel = AppUntil.obtainViewModel(this,SearchViewModel::class.java)
        vipStockAdapter = StockAdapter(requireContext(), this)
        view!!.findViewById<RefreshLoadLayout>(R.id.rl_king).setEnableLoadMore(false)
        // Load-more is disabled, so only a pull-down reloads. The spinner is closed at once,
        // before the new request, rather than when data arrives.
        view!!.findViewById<RefreshLoadLayout>(R.id.rl_king)
            .setOnRefreshListener(object : OnRefreshListener {

                override fun onRefresh(it: RefreshLayout) {
                    view!!.findViewById<RefreshLoadLayout>(R.id.rl_king).finishRefresh()
                    getData()
                }
            })

        initHttp()

        getData()

        initClick()

    }

    /**
     * Sends a map holding only columnId to getStock. The result is not returned here; it arrives
     * through the "kingDes" observer in initHttp.
     */
    fun getData() {
        val params: MutableMap<String, Any> = HashMap()
        params["columnId"] = columnId


        kingViewModel?.getStock(params)
    }


    private fun initHttp() {

        kingViewModel?.get<List<StockData>?>("kingDes")?.observe(this, object : Observer<List<StockData>?> {
            override fun onChanged(data: List<StockData>?) {
                // A null result keeps the current list and adapter contents.
                if (data != null) {
                    vipData = data
                    vipStockAdapter?.setList(vipData)
                    vipStockAdapter?.notifyDataSetChanged()
                }
            }

        })

        searchViewModel?.get<FollowItem?>("addFollow")?.observe(this, object : Observer<FollowItem?> {
            override fun onChanged(data: FollowItem?) {
                if (data != null) {
                    toast("添加自选成功")
                    // Marks the row whose add or remove was requested last. A null result leaves
                    // the flag unchanged and shows the failure toast.
                    vipData[parentPosition].stocks[selectPosition].optionalFlag = true
                    vipStockAdapter?.notifyDataSetChanged()

                    if (columnId == 1) {


                    }

                } else {
                    toast("添加自选失败")

                }
            }
        })

        // Only a null check is made on the returned string; its text is not used.
        searchViewModel?.get<String?>("removeFollow")?.observe(this, object : Observer<String?> {
            override fun onChanged(data: String?) {
                if (data != null) {
                    toast("删除自选成功")
                    vipData[parentPosition].stocks[selectPosition].optionalFlag = false
                    vipStockAdapter?.notifyDataSetChanged()
                } else {
                    toast("删除自选失败")
                }
            }
        })


    }

    private fun initClick() {


    }


    /**
     * Type codes: 0 collapses and 1 expands the row, 2 removes it from the watchlist, 3 adds it.
     * For 2 and 3 both indices are stored first so the follow callbacks can find the row again.
     */
    override fun onItemClick(parentPosition: Int, position: Int, type: Int) {

        if (type == 2 || type == 3) {
            selectPosition = position;
            this.parentPosition = parentPosition;
        }

        if (type == 0) {
            vipData[parentPosition].stocks[position].isExpand = false
            vipStockAdapter?.notifyDataSetChanged()
        }

        if (type == 1) {
            vipData[parentPosition].stocks[position].isExpand =
                true

            vipStockAdapter?.notifyDataSetChanged()
        }


        //删除自选股
        if (type == 2) {

            // The stock code and 0 go to removeItem. The row's flag changes only when
            // "removeFollow" later delivers a non-null value.
            searchViewModel?.removeItem(vipData[parentPosition]!!.stocks[position].stock, 0)

        }

        //点击添加自选股
        if (type == 3) {
            // Passes the stock code, its name and a behavior model string. The row is marked as
            // followed only after "addFollow" delivers a non-null item.
            searchViewModel?.addItem(
                vipData[parentPosition]!!.stocks[position].stock, vipData[parentPosition]!!.stocks[position].stockName,
                "app.vip_stock_page.add_stock_success"
            )

        }


    }


    override fun onDestroy() {
        // getInt falls back to 0, so a missing key runs neither branch. With null arguments
        // stockId is null and both checks fail. For example, 11 sends model
        // "app.vip_stock_page.access_time" with eventType 2, and 12 sends the stock_nuggets model
        // instead.
        var stockId: Int? = arguments?.getInt("stockId", 0)

        if (arguments != null && stockId == 11) {
            //组装数据
            val behavior = JSONObject()
            behavior.put("model", "app.vip_stock_page.access_time")
            behavior.put("eventType", 2)

            kingViewModel?.saveBehavior(behavior)

        } else if (arguments != null && stockId == 12) {
            //组装数据
            val behavior = JSONObject()
            behavior.put("model", "app.stock_nuggets_page.access_time")
            behavior.put("eventType", 2)

            kingViewModel?.saveBehavior(behavior)
        }

        // The event is passed to kingViewModel before the base class tears the fragment down.
        super.onDestroy()

    }

    /**
     * Both overrides answer false to ModuleFragment's queries.
     */
    override fun isNeedRefload(): Boolean {
        return false
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    /**
     * The single-index click is ignored. All row handling goes through the three-argument
     * onItemClick.
     */
    override fun onItemClick(position: Int) {
    }

}

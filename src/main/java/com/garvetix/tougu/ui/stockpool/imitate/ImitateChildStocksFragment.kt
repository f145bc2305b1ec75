/*
 * Shows a paged list of stock entries loaded through KingViewModel, lets the user follow or
 * unfollow each one through SearchViewModel, and reports its measured content height to an
 * OnHeightChange listener. initData first registers the observers in initHttp, then builds the
 * adapter, then requests page 1. Load-more increments page and requests again, and the list
 * observer replaces the list on page 1 and appends on later pages. After each result, a one-shot
 * layout listener measures the content, passes the height to onHeightChange and fixes the refresh
 * layout to that height. Follow results update the matching rows and are forwarded to the parent
 * ImitateGoodStocksFragment through changeAdd.
 */
package com.garvetix.tougu.ui.stockpool.imitate

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.data.StockPoolGoodTopData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.ImitateGoodsStockAdapter
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.main.child.OnHeightChange
import com.garvetix.tougu.ui.search.SearchViewModel
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingViewModel
import kotlin.math.abs

@Deprecated(message = "牛股王功能-取消")
class ImitateChildStocksFragment : ModuleFragment {
    override fun getContentId(): Int {
        return contentId
    }
    private val contentId = R.layout.fragment_imittate_child

    private val mtitle:String = ""
    internal var imitateTeacherAdapter: ImitateGoodsStockAdapter?=null
    internal var list:List<StockPoolGoodTopData> = ArrayList()
    var type:Int=0
    /**
     * Besides keying height reports, position picks the request type through abs(position-1): 0
     * maps to 1, 1 maps to 0, and the default 2 maps to 1.
     */
    internal var position = 2
    internal var onHeightChange: OnHeightChange? = null
    private var searchViewModel: SearchViewModel? = null
    var days = 90

    /**
     * This height is reported by onSupportVisible until the first measurement after a result
     * replaces it.
     */
    internal var height = 1500
    private var kingViewModel: KingViewModel? = null
    /**
     * Pages are 1-based. Only page 1 replaces list; every higher page appends to it.
     */
    internal var page = 1
    constructor()
    constructor(position: Int=0,onHeightChange: OnHeightChange?) :this(){
        this.position = position
        this.onHeightChange = onHeightChange
    }

    fun setListener(onHeightChange: OnHeightChange){
        this.onHeightChange = onHeightChange
    }
    private var changePosition = 0
    private var topHeight = 0
    private var selectPosition = 1
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // initHttp must run before getData, because it creates kingViewModel. Without it, the
        // kingViewModel?.getStockGoodList call in getData would silently do nothing.
        initHttp()
        imitateTeacherAdapter = ImitateGoodsStockAdapter(requireContext(),
            object : ImitateGoodsStockAdapter.OnAddChangeListener {
                override fun change(entity: StockPoolGoodTopData, position: Int) {
                    // This records the tapped row index. The add and remove observers below read
                    // list[selectPosition], so it must still point into list when their result arrives.
                    selectPosition = position
                    if (entity.userStock == 0) {
                        searchViewModel?.addItem(
                            entity.stockCode,
                            entity.stockName,
                            "app.real_stock_page.add_stock_success"
                        )
                    } else {
                        searchViewModel?.removeItem(entity.stockCode)
// 执行删除操作
                    }
                }
            })
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = imitateTeacherAdapter

        getData()

        // Only load-more is enabled and pull-to-refresh is off. Reloading from the first page goes
        // through sortList.
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setEnableLoadMore(true)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setEnableRefresh(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).setOnLoadMoreListener(object :
            OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // page is advanced before the request, and finishLoadMore runs as soon as the
                // request is issued rather than when its result arrives.
                page++
                getData()
                requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).finishLoadMore()
            }
        })
        requireView().findViewById<TextView>(R.id.dealNoteTxt).visibility =  View.VISIBLE
    }
     fun getData() {
        val map: MutableMap<String,Any> = HashMap()
        map["type"] = abs(position-1)
        // Each request asks for 15 rows over the last `days` days, which defaults to 90.
        map["size"] = 15
        map["page"] = page
         map["days"] = days
        kingViewModel?.getStockGoodList(map)
    }

    private fun initHttp() {
        //绑定ViewModel
        kingViewModel = AppUntil.obtainViewModel(this, KingViewModel::class.java)
        kingViewModel?.get<List<StockPoolGoodTopData>>("getStockGoodList")?.observe(this,
            Observer<List<StockPoolGoodTopData>> { stocks ->
                if (stocks.size>0) {
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                    if (page==1){
                        list = stocks
                        imitateTeacherAdapter?.setList(list)
                        imitateTeacherAdapter?.notifyDataSetChanged()
                    }else{
                        (list as MutableList).addAll(stocks)
                        imitateTeacherAdapter?.notifyDataSetChanged()
                    }

                } else {
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                }
                // A new listener is added per result and removes itself on its first callback, so
                // the height is measured once after each delivery.
                requireView().findViewById<RecyclerView>(R.id.recyclerView)?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        val recyclerViewHeight: Int =
                            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                                .computeVerticalScrollRange()
                        // The height is the scroll range plus the refresh layout's vertical
                        // padding plus the note group's height. For example, a range of 1200 with
                        // paddings of 20 and 20 and a group height of 60 gives 1300.
                        height =
                            recyclerViewHeight + requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).paddingBottom + requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).paddingTop+requireView().findViewById<FrameLayout>(R.id.dealNoteGroup).height
                        // If nothing was measured, a height of 1000 is used instead.
                        if (height == 0) {
                            height = 1000
                        }
                        if (onHeightChange!=null){
                            onHeightChange?.changeHeight(height, position)
                        }
                        if (position ==0){
                            onHeightChange?.changeHeight(height, position)
                        }
                        // The refresh layout is sized to the full content height, and the same
                        // value goes to the listener so the parent can size this tab.
                        val params = requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).layoutParams
                        params.height = height
                        requireView().findViewById<RefreshLoadLayout>(R.id.rl_message).layoutParams = params
                    }
                })

            })
        // A load error shows the empty view and leaves list and page unchanged.
        kingViewModel?.get<ApiException?>("getStockGoodListError")?.observe(this, Observer<ApiException?> {
            requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
        })
        searchViewModel =  AppUntil.obtainViewModel(this, SearchViewModel::class.java)
        searchViewModel?.get<FollowItem?>("addFollow")?.observe(this, object :
            Observer<FollowItem?> {
            override fun onChanged(item: FollowItem?) {
                // Only a non-null item marks rows as followed, but the parent notification and the
                // redraw run either way. Every row sharing the selected stock code is updated, so
                // duplicate entries stay consistent.
                if (item != null) {
                    for (i in list) {
                        if (i.stockCode == list[selectPosition].stockCode) {
                            i.userStock =1
                        }
                    }
                }
                (parentFragment as ImitateGoodStocksFragment).changeAdd(list[selectPosition].stockCode, 1)
                imitateTeacherAdapter?.notifyDataSetChanged()
                return

            }
        })
        searchViewModel?.get<String?>("removeFollow")?.observe(this, object :
            Observer<String?> {
            override fun onChanged(s: String?) {
                // An empty string skips unmarking rows, while the parent is still told the stock
                // has userStock 0.
                if (s!= "") {
                    for (i in list) {
                        if (i.stockCode == list[selectPosition].stockCode) {
                            i.userStock =0
                        }
                    }
                }
                (parentFragment as ImitateGoodStocksFragment).changeAdd(list[selectPosition].stockCode, 0)

                imitateTeacherAdapter?.notifyDataSetChanged()
                return

            }
        })

    }

    /**
     * Resetting to page 1 makes the next result replace the list instead of appending to it.
     */
    fun sortList(){
        page = 1
        getData()
    }

    /**
     * The parent uses this to sync follow state. The adapter is not notified here, so the change
     * shows on the next notifyDataSetChanged, for example in onSupportVisible.
     */
    fun changeAdd(stockCode:String, userStock:Int){
        for (i in list){
            if (i.stockCode ==stockCode){
                i.userStock = userStock
            }
        }
    }


    override fun isNeedRefload(): Boolean {
        return false
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }


    /**
     * Re-reports the last height so the parent can resize for this tab whenever it becomes
     * visible.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (onHeightChange!=null){
            onHeightChange?.changeHeight(height, position)
        }
        // A non-empty StatisticsCons.stockCode carries a follow change made elsewhere. It is
        // applied to the matching rows with userStock converted by toInt(), then cleared so it is
        // applied only once.
        if (StatisticsCons.stockCode.length > 0) {
            for (i in list){
                if (i.stockCode == StatisticsCons.stockCode) {
                    i.userStock = StatisticsCons.userStock.toInt()
                }
            }
            imitateTeacherAdapter?.notifyDataSetChanged()
            StatisticsCons.stockCode = ""
        }

    }
}

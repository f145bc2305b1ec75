/*
 * Shows one column's stock list in a vertical RecyclerView and reports the list's content height
 * to a parent through OnHeightChangeListener. initData reads the column id from the "stockId"
 * argument and passes an entry event to saveBehavior for columns 11 and 12. It then sets up the
 * list, attaches the observers in initHttp and requests the column's details. The "kingDes" result
 * fills the adapter and triggers a height measurement. Row clicks arrive in onItemClick, which
 * records selectPosition before an add or remove request so the "addFollow" and "removeFollow"
 * observers know which row's optionalFlag to flip. onDestroy passes a matching exit event.
 */
package com.garvetix.tougu.ui.stockpool.vipstockpool

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.data.VipData
import com.garvetix.appmodule.data.WeeklyDataItem
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.VipStarAdapter
import com.garvetix.tougu.adapter.VipStockAdapter
import com.garvetix.tougu.ui.search.SearchViewModel
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingViewModel
import org.json.JSONObject

/**
 * Registered as the click listener of the VipStockAdapter it creates; the VipStarAdapter callback
 * has an empty body.
 */
class HomeVipChildFragment :
    ModuleFragment,
    VipStockAdapter.SetOnItemClickListener,
    VipStarAdapter.SetItemClickListener {
    override fun getContentId(): Int = R.layout.fragment_homevip_child
    private var kingViewModel: KingViewModel? = null
    private var searchViewModel: SearchViewModel? = null
    private var vipStarAdapter: VipStarAdapter? = null
    var vipStockAdapter: VipStockAdapter? = null
    var vipData: VipData? = null
    private var vipWeeklyDataList: List<WeeklyDataItem>? = null
    private var selectPosition: Int = 0//自选点击索引
    private var phoneHeight: Int = 0
    /**
     * Copied from the "stockId" argument; 11 and 12 pick the analytics model names, and in
     * onItemClick any value other than 11 uses the nugget page name.
     */
    private var columnId = 0
    var listener: OnHeightChangeListener? = null
    var position = 0
    /**
     * Last measured content height, sent again on every onSupportVisible; it stays 0 until the
     * first measurement.
     */
    var height = 0
    constructor() : super()
    /**
     * Arguments are not set here, so "stockId" must still be supplied through setArguments before
     * initData runs.
     */
    constructor(listener: OnHeightChangeListener?, position: Int) : this() {
        this.listener = listener
        this.position = position
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        kingViewModel = AppUntil.obtainViewModel(this, KingViewModel::class.java)
        searchViewModel = AppUntil.obtainViewModel(this, SearchViewModel::class.java)
        // Entry event with eventType 1; onDestroy sends eventType 2 under the same model name, so
        // the two calls bracket the page's lifetime.
        if (arguments != null && arguments!!.getInt("stockId", 0) == 11){
            val jsonStart = JSONObject()
            jsonStart.put("model", "app.vip_stock_page.access_time")
            jsonStart.put("eventType", 1)
            kingViewModel?.saveBehavior(jsonStart)
        }else if (arguments != null && arguments!!.getInt("stockId", 0) == 12){
            val jsonStart = JSONObject()
            jsonStart.put("model", "app.stock_nuggets_page.access_time")
            jsonStart.put("eventType", 1)
            kingViewModel?.saveBehavior(jsonStart)
        }
        // The non-null assertion makes arguments a precondition; with no "stockId" key the column
        // id falls back to 0.
        columnId = arguments?.getInt("stockId", 0)!!
        vipStockAdapter = VipStockAdapter(requireContext(), this)
        requireView().findViewById<RecyclerView>(R.id.rv_stock)
            .setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
        requireView().findViewById<RecyclerView>(R.id.rv_stock).setAdapter(vipStockAdapter)
        // Observers are attached before getVipDetailDesc is called, so the detail result reaches
        // the "kingDes" observer below.
        initHttp()
        val parameter = HashMap<String, Any>()
        parameter["columnId"] = columnId
        kingViewModel?.getVipDetailDesc(parameter)
    }

    @SuppressLint("FragmentLiveDataObserve")
    private fun initHttp() {
        //vip股详情
        kingViewModel?.get<VipData>("kingDes")?.observe(this) {

            // A null result or null stock list shows the empty view but sends no height to the
            // listener, so the parent keeps the previously stored value.
            if (it == null || it.stocks == null) {

                requireView().findViewById<RecyclerView>(R.id.rv_stock).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility =
                    View.VISIBLE
                return@observe
            }
            vipData = it
            it.stocks.let { stocks ->
                if (stocks.isNotEmpty()){
                    requireView().findViewById<RecyclerView>(R.id.rv_stock).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility =
                        View.GONE
                    this@HomeVipChildFragment.vipStockAdapter?.setList(vipData!!.stocks)
                    this@HomeVipChildFragment.vipStockAdapter?.notifyDataSetChanged()
                    // Measurement waits for the next layout pass so the new rows exist. The
                    // listener removes itself on its first call, so each data load reports exactly
                    // once.
                    requireView()
                        .findViewById<RecyclerView>(R.id.rv_stock)
                        .viewTreeObserver
                        .addOnGlobalLayoutListener(object :
                            ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                //加载完毕通知父类
                                this@HomeVipChildFragment.requireView()
                                    .findViewById<RecyclerView>(R.id.rv_stock)
                                    .viewTreeObserver
                                    .removeOnGlobalLayoutListener(
                                        this
                                    )
                                // computeVerticalScrollRange gives the total height of all rows,
                                // not just the visible part. A result of 0 is replaced by 200 so
                                // the parent never receives a zero height from this path.
                                this@HomeVipChildFragment.height =
                                    this@HomeVipChildFragment.requireView()
                                        .findViewById<RecyclerView>(R.id.rv_stock)
                                        .computeVerticalScrollRange()
                                if (this@HomeVipChildFragment.height == 0) {
                                    this@HomeVipChildFragment.height = 200
                                }
                                if (this@HomeVipChildFragment.listener != null) {
                                    this@HomeVipChildFragment.listener!!.height(
                                        this@HomeVipChildFragment.height,
                                        this@HomeVipChildFragment.position
                                    )
                                }
                            }
                        })
                }else{
                    requireView().findViewById<RecyclerView>(R.id.rv_stock).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility =
                        View.VISIBLE
                    // A measure spec of 0 is UNSPECIFIED with size 0, so the empty view measures
                    // to its natural height without waiting for a layout pass.
                    this@HomeVipChildFragment.requireView()
                        .findViewById<LinearLayout>(R.id.ll_empty).measure(
                            0, 0)
                    this@HomeVipChildFragment.height = this@HomeVipChildFragment.requireView()
                        .findViewById<LinearLayout>(R.id.ll_empty).measuredHeight
                    if (this@HomeVipChildFragment.listener != null) {
                        this@HomeVipChildFragment.listener!!.height(
                            this@HomeVipChildFragment.height,
                            this@HomeVipChildFragment.position
                        )
                    }
                }
            }
        }

        // 添加自选
        searchViewModel?.get<FollowItem>("addFollow")?.observe(this) {
            if (it != null) {
                // selectPosition is the row whose add or remove was requested last; the result
                // flips the flag on that row.
                vipData!!.stocks[selectPosition].optionalFlag = true
                vipStockAdapter?.notifyDataSetChanged()
            }
        }

        // 删除自选
        searchViewModel?.get<String>("removeFollow")?.observe(this) {
            // Clears the flag on the row at selectPosition, the counterpart of the add observer
            // above.
            if (it != null) {
                vipData!!.stocks[selectPosition].optionalFlag = false
                vipStockAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun isNeedRefload(): Boolean {
        return false
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Re-sends the stored height whenever this page becomes visible, so the parent can resize
        // to this page rather than the previous one.
        if (listener != null) {
            listener!!.height(this.height, position)
        }
    }

    /**
     * The type codes are 0 collapse, 1 expand, 2 remove from follow list, 3 add to follow list,
     * and 11 re-measure; the height argument is not used. For example, type 3 at position 4 stores
     * selectPosition 4 and calls addItem, and the later "addFollow" result sets
     * stocks[4].optionalFlag to true.
     */
    override fun onItemClick(position: Int, type: Int, height: Int) {
        //点击条目
        if (type == 2 || type == 3) selectPosition = position
        // Expand and collapse only change isExpand and redraw the list; they start no height
        // measurement here.
        if (type == 0 || type == 1) {
            //展开收起
            if (type == 0) {
                vipData!!.stocks[position].isExpand = false
            }
            if (type == 1) {
                vipData!!.stocks[position].isExpand = true
            }
            vipStockAdapter?.notifyDataSetChanged()
        }
        if (type == 2) {
            //删自选
            searchViewModel?.let { it.removeItem(vipData!!.stocks[position].stock, 0) }
        }
        if (type == 3) {
            //加自选
            if (columnId == 11){
                searchViewModel?.let {
                    it.addItem(
                        vipData!!.stocks[position].stock,
                        vipData!!.stocks[position].stockName,
                        "app.vip_stock_page.add_stock_success"
                    )
                }
            }else{
                searchViewModel?.let {
                    it.addItem(
                        vipData!!.stocks[position].stock,
                        vipData!!.stocks[position].stockName,
                        "app.stock_nuggets_page.add_stock_success"
                    )
                }
            }
        }
        // Repeats the post-layout height measurement from the initial load, including the fallback
        // to 200, so the parent can resize after a row's content changes.
        if (type == 11) {
            requireView()
                .findViewById<RecyclerView>(R.id.rv_stock)
                .viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        //加载完毕通知父类
                        this@HomeVipChildFragment.requireView()
                            .findViewById<RecyclerView>(R.id.rv_stock)
                            .viewTreeObserver
                            .removeOnGlobalLayoutListener(this)
                        this@HomeVipChildFragment.height =
                            this@HomeVipChildFragment.requireView()
                                .findViewById<RecyclerView>(R.id.rv_stock)
                                .computeVerticalScrollRange()
                        if (this@HomeVipChildFragment.height == 0) {
                            this@HomeVipChildFragment.height = 200
                        }
                        if (this@HomeVipChildFragment.listener != null) {
                            this@HomeVipChildFragment.listener!!.height(
                                this@HomeVipChildFragment.height,
                                this@HomeVipChildFragment.position
                            )
                        }
                    }
                })
        }
    }

    /**
     * Clicks from the VipStarAdapter callback are ignored.
     */
    override fun onItemClick(position: Int) {
    }

    override fun onDestroy() {
        // Exit event with eventType 2, sent before super.onDestroy while arguments and the view
        // model reference are still available.
        if (arguments != null && arguments!!.getInt("stockId", 0) == 11) {
            val jsonEnd = JSONObject()
            jsonEnd.put("model", "app.vip_stock_page.access_time")
            jsonEnd.put("eventType", 2)
            kingViewModel?.saveBehavior(jsonEnd)
        }else if (arguments != null && arguments!!.getInt("stockId", 0) == 12) {
            val jsonEnd = JSONObject()
            jsonEnd.put("model", "app.stock_nuggets_page.access_time")
            jsonEnd.put("eventType", 2)
            kingViewModel?.saveBehavior(jsonEnd)
        }
        super.onDestroy()
    }
    /**
     * The parent receives the measured height together with the position given at construction,
     * which tells it which child page sent the height.
     */
    interface OnHeightChangeListener {
        fun height(height: Int, position: Int)
    }
}

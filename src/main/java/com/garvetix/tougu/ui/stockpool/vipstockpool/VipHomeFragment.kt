/*
 * Shows one stock pool's detail inside a host that sizes its pages by height: a vertical list of
 * stocks, a horizontal strip of top entries, and contact and external-app buttons. Each detail
 * load, whether from initData, a refresh or onSupportVisible, asks KingViewModel for the column's
 * data. Whichever of the data, empty or no-auth observers fires sets height from the measured
 * sections and then calls getTop. The top-list observer adds its own sections plus 200 to height
 * and reports the total, with position, through onHeightChange. Row clicks from VipStockAdapter
 * expand, collapse, follow or unfollow a stock, and follow results come back through
 * SearchViewModel observers that use selectPosition.
 */
package com.garvetix.tougu.ui.stockpool.vipstockpool

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.data.StockPoolTopData
import com.garvetix.appmodule.data.VipData
import com.garvetix.appmodule.utils.UMHelper
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.VipStarAdapter
import com.garvetix.tougu.adapter.VipStockAdapter
import com.garvetix.tougu.ui.main.child.OnHeightChange
import com.garvetix.tougu.ui.message.RongMsgActivity
import com.garvetix.tougu.ui.search.SearchViewModel
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingViewModel
import com.garvetix.tougu.utils.AppHelper

import org.json.JSONObject

/**
 * Implements both adapters' click callbacks, so each adapter is built with this fragment as its
 * listener.
 */
class VipHomeFragment() : ModuleFragment(), VipStockAdapter.SetOnItemClickListener,
    VipStarAdapter.SetItemClickListener {

    override fun getContentId(): Int {
        return R.layout.fragment_vip_home
    }

    /**
     * Sent as "columnId" in every detail and top request. When it is 11, the add-follow call uses
     * the vip_stock_page event key instead of the stock_nuggets_page one.
     */
    private var columnId = 0

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // VipStockActivity's page 1 builds this with no column: it is the pool its caller named
        if (columnId == 0) columnId = arguments?.getInt("stockId", 0) ?: 0
        // Both view models must exist before initHttp registers observers on them and before the
        // first detail request below.
        kingViewModel = AppUntil.obtainViewModel(this, KingViewModel::class.java)
        searchViewModel = AppUntil.obtainViewModel(this, SearchViewModel::class.java)
        vipStockAdapter = VipStockAdapter(requireContext(), this)
        requireView().findViewById<RecyclerView>(R.id.rv_stock2).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_stock2).adapter = vipStockAdapter

        // requireArguments throws IllegalStateException when no arguments bundle is set, so even a
        // fragment built with the three-argument constructor needs one here.
        vipStarAdapter = VipStarAdapter(
            requireContext(),
            this,
            requireArguments().getInt("stockId", 0)
        )
        // Vertical scrolling is turned off so the horizontal strip never takes vertical drags from
        // the page around it.
        requireView().findViewById<RecyclerView>(R.id.rv_start).layoutManager =
            object : LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            ) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        requireView().findViewById<RecyclerView>(R.id.rv_start).adapter = vipStarAdapter

        // With both turned off, the refresh listener set in initClick runs only if refresh is
        // enabled again somewhere.
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).setEnableLoadMore(false)
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_king).setEnableRefresh(false)

        // Opens the message screen when IM login holds, otherwise sends the user to the login
        // page.
        requireView().findViewById<LinearLayout>(R.id.ll_contact).setOnClickListener {
            if (AppHelper.isImLogin()) {
                RongMsgActivity.toMsg(context)
            } else {
                AppHelper.toLoginPage(requireContext())
            }
        }
        // Starts a fixed launcher activity of another app in a new task. Only
        // ActivityNotFoundException, thrown when that app is absent, is caught and shown as a
        // short toast; other exceptions propagate.
        requireView().findViewById<LinearLayout>(R.id.invoice_apply_action).setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_MAIN)
                val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.component = cmp
                val activity = requireActivity()
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    requireContext(),
                    "检查到您手机没有安装微信，请安装后使用该功能",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        // Observers are registered before the first detail request, so the response and the height
        // chain it starts are handled.
        initHttp()

        val map = mutableMapOf<String, Any>()
        map["columnId"] = columnId
        kingViewModel?.getVipDetailDesc(map)
        initClick()
    }

    private fun initClick() {
        requireView().findViewById<ImageView>(R.id.iv_to_top).setOnClickListener {

        }
        // Re-requests the detail, then ends the refresh indicator at once instead of waiting for
        // the response.
        requireView().findViewById<RefreshLoadLayout>(R.id.rl_king)
            .setOnRefreshListener {
                val map = mutableMapOf<String, Any>()
                map["columnId"] = columnId
                kingViewModel?.getVipDetailDesc(map)

                requireView().findViewById<RefreshLoadLayout>(R.id.rl_king)
                    .finishRefresh()
            }
        // The anti-shake listener logs the event, then opens the history page for the same
        // columnId.
        setOnAntiShakeClickListener(requireView().findViewById<TextView>(R.id.tv_history)) {
            UMHelper.onEvent(requireContext(), "click_guchi_lsjl")
            VipStockActivity.toUserAction(activity, VipStockActivity.PAGE_VIP_HISTORY, columnId)
        }
    }

    /**
     * Requests the top list for columnId; its result arrives at the "getStockPoolTop" observer,
     * which finishes the height total.
     */
    fun getTop() {
        val map = mutableMapOf<String, Any>()
        map["columnId"] = columnId
        kingViewModel?.getStockPoolTop(map)
    }

    private fun initHttp() {
        // vipData is replaced only when both the data and its stocks list are non-null; otherwise
        // the earlier value stays, and the follow observers read it.
        kingViewModel?.get<VipData?>("kingDes")?.observe(this, Observer<VipData?> {
            if (it != null && it.stocks != null) {
                vipData = it
                if (it.stocks.size > 0) {
                    requireView().findViewById<RecyclerView>(R.id.rv_stock2).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility =
                        View.GONE
                    vipStockAdapter?.setList(vipData?.stocks)
                    vipStockAdapter?.notifyDataSetChanged()
                    // measure(0, 0) passes UNSPECIFIED specs, so rl_item2 reports the height it
                    // wants without a parent constraint.
                    requireView().findViewById<RelativeLayout>(R.id.rl_item2).measure(0, 0)
                    // The RecyclerView's scroll range is known only after it lays out the new
                    // rows, so the height is read in the next global layout.
                    requireView().findViewById<RecyclerView>(R.id.rv_stock2).viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                // Removing the listener first makes it fire once per response;
                                // left attached, every later layout would reset height and call
                                // getTop again.
                                requireView().findViewById<RecyclerView>(R.id.rv_stock2).viewTreeObserver?.removeOnGlobalLayoutListener(this)
                                // Full list height plus header, e.g. a scroll range of 600 and
                                // rl_item2 at 80 give 680.
                                height = requireView().findViewById<RecyclerView>(R.id.rv_stock2).computeVerticalScrollRange() + requireView().findViewById<RelativeLayout>(R.id.rl_item2).measuredHeight
                                // A range and header of 0, as when nothing has been laid out,
                                // would report zero height, so 200 is used instead.
                                if (height == 0) {
                                    height = 200
                                }
                                getTop()
                            }
                        })
                } else {
                    // Empty stock list: the empty view's measured height replaces the list's, e.g.
                    // ll_empty 300 plus header 80 gives 380.
                    requireView().findViewById<RecyclerView>(R.id.rv_stock2).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility =
                        View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).measure(0, 0)
                    requireView().findViewById<RelativeLayout>(R.id.rl_item2).measure(0, 0)
                    height =
                        requireView().findViewById<LinearLayout>(R.id.ll_empty).measuredHeight + requireView().findViewById<RelativeLayout>(
                            R.id.rl_item2
                        ).measuredHeight
                    getTop()
                }
            } else {
                // Null data or a null stock list is shown the same way as an empty list.
                requireView().findViewById<RecyclerView>(R.id.rv_stock2).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_empty).measure(0, 0)
                requireView().findViewById<RelativeLayout>(R.id.rl_item2).measure(0, 0)
                height =
                    requireView().findViewById<LinearLayout>(R.id.ll_empty).measuredHeight + requireView().findViewById<RelativeLayout>(
                        R.id.rl_item2
                    ).measuredHeight
                getTop()
            }
        })

        // The no-auth case shows ll_study and sizes from it plus the header; it leaves rv_stock2
        // and ll_empty as they were.
        kingViewModel?.get<ApiException?>("kingDesNoAuth")?.observe(this, Observer<ApiException?> {
            requireView().findViewById<LinearLayout>(R.id.ll_study).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_study).measure(0, 0)
            requireView().findViewById<RelativeLayout>(R.id.rl_item2).measure(0, 0)
            height =
                requireView().findViewById<LinearLayout>(R.id.ll_study).measuredHeight + requireView().findViewById<RelativeLayout>(
                    R.id.rl_item2
                ).measuredHeight
            getTop()
        })

        // This observer adds to height instead of assigning it, so it relies on one of the detail
        // observers having reset height just before calling getTop.
        kingViewModel?.get<List<StockPoolTopData>?>("getStockPoolTop")?.observe(this, Observer<List<StockPoolTopData>?> {
            if (it != null && it.size > 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_star).visibility = View.VISIBLE
                vipWeeklyDataList = it
                vipStarAdapter?.setList(vipWeeklyDataList)
                vipStarAdapter?.notifyDataSetChanged()
                requireView().findViewById<LinearLayout>(R.id.ll_star).measure(0, 0)
                requireView().findViewById<LinearLayout>(R.id.ll_bottom).measure(0, 0)
                // E.g. 680 from the list, ll_star 150 and ll_bottom 100: 680 + 150 + 100 + 200 =
                // 1130 is reported.
                height =
                    height + requireView().findViewById<LinearLayout>(R.id.ll_star).measuredHeight + requireView().findViewById<LinearLayout>(
                        R.id.ll_bottom
                    ).measuredHeight + 200
                if (onHeightChange != null) {
                    onHeightChange!!.changeHeight(height, position)
                }
            } else {
                // With no top entries the strip is hidden and only ll_bottom plus 200 are added,
                // e.g. 380 + 100 + 200 = 680.
                requireView().findViewById<LinearLayout>(R.id.ll_star).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_bottom).measure(0, 0)
                height =
                    height + requireView().findViewById<LinearLayout>(R.id.ll_bottom).measuredHeight + 200
                if (onHeightChange != null) {
                    onHeightChange!!.changeHeight(height, position)
                }
            }
        })
        searchViewModel?.get<FollowItem?>("addFollow")?.observe(this, Observer<FollowItem?> {
            it?.let {
                // selectPosition is the row whose add or remove was requested last. vipData must be
                // set by then, or the !! throws.
                vipData!!.stocks[selectPosition].optionalFlag = true
                vipStockAdapter?.notifyDataSetChanged()
            }
        })
        searchViewModel?.get<String?>("removeFollow")?.observe(this, Observer<String?> {
            it?.let {
                vipData!!.stocks[selectPosition].optionalFlag = false
                vipStockAdapter?.notifyDataSetChanged()
            }
        })
    }

    /**
     * Reloads the detail each time the fragment becomes visible, which reruns the whole height
     * chain and reports a fresh total.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        val map = mutableMapOf<String, Any>()
        map["columnId"] = columnId
        kingViewModel?.getVipDetailDesc(map)
    }

    private var kingViewModel: KingViewModel? = null
    private var searchViewModel: SearchViewModel? = null
    private var phoneHeight = 0
    private var allHeight = 0
    var vipStockAdapter: VipStockAdapter? = null
    /**
     * Running page height: set by the detail observers, increased by the top observer and by
     * expand or collapse clicks, then sent to onHeightChange.
     */
    var height = 0
    /**
     * Index of this page reported to onHeightChange; it stays 0 unless the three-argument
     * constructor set it.
     */
    private var position = 0
    private var onHeightChange: OnHeightChange? = null
    private var vipStarAdapter: VipStarAdapter? = null
    var vipData: VipData? = null
    private var vipWeeklyDataList: List<StockPoolTopData>? = null
    /**
     * Set only by type 2 and 3 clicks, so a follow result always marks the row last asked to
     * change.
     */
    private var selectPosition = 0
    /**
     * These values are not stored in arguments. A fragment built through the no-argument
     * constructor takes columnId from the "stockId" argument, and keeps position 0 and no
     * onHeightChange. VipStarAdapter and onDestroy read stockId from arguments too.
     */
    constructor(position: Int, stockId: Int, onHeightChange: OnHeightChange?) : this() {
        columnId = stockId
        this.position = position
        this.onHeightChange = onHeightChange
    }

    /**
     * The single-argument callback is left empty; every row action arrives through the
     * three-argument overload below.
     */
    override fun onItemClick(position: Int) {
    }

    /**
     * type 0 collapses and type 1 expands a row, adding changeHeight to height; type 2 unfollows
     * and type 3 follows the row's stock. Every branch uses vipData!!, so a click before any data
     * arrives throws.
     */
    override fun onItemClick(position: Int, type: Int, changeHeight: Int) {
        if (type == 2 || type == 3) selectPosition = position
        if (type == 0) {
            vipData!!.stocks.get(position).isExpand = false
            vipStockAdapter?.notifyDataSetChanged()
            // E.g. height 1130 with changeHeight 240 reports 1370. The adapter supplies the
            // amount; this code only adds it.
            height = height + changeHeight
            if (onHeightChange != null) {
                onHeightChange!!.changeHeight(height, this.position)
            }
        }
        if (type == 1) {
            UMHelper.onEvent(requireContext(),"click_guchi_xinxikuai")
            vipData!!.stocks.get(position).isExpand = true
            vipStockAdapter?.notifyDataSetChanged()
            height = height + changeHeight
            if (onHeightChange != null) {
                onHeightChange!!.changeHeight(height, this.position)
            }
        }
        if (type == 2) {
            // The result arrives at the "removeFollow" observer, which clears optionalFlag on
            // selectPosition's row.
            searchViewModel?.removeItem(vipData!!.stocks.get(position).stock, 0)
        }
        if (type == 3) {
            // Only the event key passed with the follow request differs between these branches.
            if (columnId == 11) {
                searchViewModel?.addItem(
                    vipData!!.stocks.get(position).stock, vipData!!.stocks.get(position).stockName,
                    "app.vip_stock_page.add_stock_success"
                )
            } else {
                searchViewModel?.addItem(
                    vipData!!.stocks.get(position).stock,
                    vipData!!.stocks.get(position).stockName,
                    "app.stock_nuggets_page.add_stock_success"
                )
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
     * Chooses the access-time event from the "stockId" argument rather than columnId, so a
     * fragment whose columnId came only from the constructor still logs by its argument. Values
     * other than 11 or 12, or a missing bundle, save nothing.
     */
    override fun onDestroy() {
        if (arguments != null && requireArguments().getInt(
                "stockId",
                0
            ) == 11
        ) {
            val behavior = JSONObject()
            behavior.put("model", "app.vip_stock_page.access_time")
            behavior.put("eventType", 2)
            kingViewModel?.saveBehavior(behavior)
        } else if (arguments != null && requireArguments().getInt(
                "stockId",
                0
            ) == 12
        ) {
            val behavior = JSONObject()
            behavior.put("model", "app.stock_nuggets_page.access_time")
            behavior.put("eventType", 2)
            kingViewModel?.saveBehavior(behavior)
        }
        super.onDestroy()
    }
}

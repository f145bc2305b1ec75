/*
 * Shows a daily-limit history table as two side-by-side RecyclerViews: rv_stock_name holds the
 * name column and rv_zixuan holds the data column. Both are filled from the same row list taken
 * from StatisticsCons and kept in step for order, live updates and vertical scrolling. Each row's
 * code is subscribed for market pushes through OptionalViewModel, and every pushed PublicityElem
 * is written into the matching row before both adapters refresh that row. Tapping a column header
 * cycles that column through ascending, descending and original order; sortList reorders shot in
 * place, while the original order comes from oldShot. Scrolling either list is mirrored onto the
 * other by a pair of listeners that detach each other during a scroll and reattach when it goes
 * idle.
 */
package com.garvetix.tougu.ui.skill.dailylimitindex

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.Shot1
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.DailyDataNameAdapter
import com.garvetix.tougu.adapter.DailyDataRvAdapter
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.market.optional.OptionalViewModel
import java.util.Collections
import java.util.Comparator

/**
 * Every view is looked up through requireView() when it is needed, so each method and callback
 * here may only run while the fragment's view exists, or requireView() throws.
 */
class DailyLimitHistoryFragment : ModuleFragment(), DailyDataNameAdapter.OptionalDataActionListener, DailyDataRvAdapter.DataActionListener {
    override fun getContentId(): Int = R.layout.fragment_dailly_limit_history
    /**
     * Adapter for the name column (rv_stock_name); it always gets the same rows in the same order
     * as dailyDataRvAdapter.
     */
    private var optionalDataNameAdapter: DailyDataNameAdapter? = null
    /**
     * Adapter for the data column (rv_zixuan); it also receives the authority flag from
     * StatisticsCons.
     */
    private var dailyDataRvAdapter: DailyDataRvAdapter? = null
    private var param: Map<String, Any> = LinkedHashMap()
    /**
     * Rows in their current display order. sortList sorts this list in place, and upDataStock
     * searches it by code.
     */
    private var shot: List<Shot1> = ArrayList()
    /**
     * Row order shown on the third tap of a header; nothing in this class sorts it.
     */
    private var oldShot: List<Shot1> = ArrayList()
    private var viewModel: DailyLimitViewModel? = null
    /**
     * Source of the market subscription and of the two PublicityElem streams observed in initData.
     */
    private var stockViewModel:OptionalViewModel?= null
    override fun initView() {
        viewModel =
            AppUntil.obtainViewModel(this, DailyLimitViewModel::class.java)
        stockViewModel = AppUntil.obtainViewModel(this, OptionalViewModel::class.java)
        super.initView()
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        shot = StatisticsCons.shot
        oldShot = StatisticsCons.oldShot
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this) //获取状态栏高度
        val layout = requireView().findViewById<LinearLayout>(R.id.ll_title)
        // Top padding equal to the status bar height keeps the title row out from under the status
        // bar.
        layout?.setPadding(0, statusBarHeight, 0, 0)
        val tvTitle = requireView().findViewById<TextView>(R.id.tv_title)
        // With no "title" argument this passes null, and the TextView shows empty text.
        tvTitle.setText(arguments?.getString("title"))
        viewClick()
        requireView().findViewById<RecyclerView>(R.id.rv_stock_name).layoutManager = object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_zixuan).layoutManager = LinearLayoutManager(context)
        // This replaces the non-scrolling manager set just above, so the name column ends up with
        // a plain LinearLayoutManager that the user can scroll, and leftScroll can mirror that
        // scroll onto rv_zixuan.
        requireView().findViewById<RecyclerView>(R.id.rv_stock_name).layoutManager = LinearLayoutManager(context)
        optionalDataNameAdapter =
            DailyDataNameAdapter(requireContext(), this)
        optionalDataNameAdapter!!.setHasStableIds(true)
        requireView().findViewById<RecyclerView>(R.id.rv_stock_name)?.adapter = optionalDataNameAdapter
        initListener()

        dailyDataRvAdapter =
            DailyDataRvAdapter(requireContext(), this)
        dailyDataRvAdapter!!.setHasStableIds(true)
        requireView().findViewById<RecyclerView>(R.id.rv_zixuan)?.adapter = dailyDataRvAdapter
        // toMutableList gives each adapter its own list but the same Shot1 objects as shot. A
        // publicityElem written into a row by upDataStock is therefore what the adapters bind on
        // notifyItemChanged.
        optionalDataNameAdapter!!.setList(shot.toMutableList())
        dailyDataRvAdapter!!.setList(shot.toMutableList())
        dailyDataRvAdapter!!.setAuth(StatisticsCons.authority)
        optionalDataNameAdapter!!.notifyDataSetChanged()
        dailyDataRvAdapter!!.notifyDataSetChanged()
        // One StockData per row carries only the stock code; this is the subscription list passed
        // to insertMarketSub.
        for (i in shot.indices) {
            val data = StockData()
            data.stockCode = shot[i].code
            stockDataList!!.add(data)
        }
        stockViewModel?.insertMarketSub(stockDataList)
        // The "dealTopPushFirst" and "dealTopPush" streams both go through upDataStock. Null
        // values are dropped.
        stockViewModel?.get<PublicityElem>("dealTopPushFirst")?.observe(this,
            Observer<PublicityElem> { t ->
                if (t != null) {
                    upDataStock(t)
                }
            }
        )
        stockViewModel?.get<PublicityElem>("dealTopPush")?.observe(this,
            Observer<PublicityElem> { t ->
                if (t != null) {
                    upDataStock(t)
                }
            }
        )
        // The back button closes the whole host activity, not just this fragment.
        setOnAntiShakeClickListener(requireView().findViewById(R.id.ll_back)) { requireActivity().finish() }
    }

    /**
     * Each header keeps its own counter and cycles on each tap. For example, demonScr 0 sorts
     * ascending and becomes 1, 1 sorts descending and becomes 2, and 2 restores the original order
     * and returns to 0. The type codes 1 to 6 passed to sortList select demonScr, stockClose,
     * stockChange, circMv, lastTime and shot.
     */
    private fun viewClick() {
        requireView().findViewById<TextView>(R.id.tv_yao).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (demonScr == 0) {
                    sortList(1, 0)
                    demonScr++
                } else {
                    if (demonScr == 1) {
                        sortList(1, 1)
                        demonScr++
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_yao).setBackgroundResource(R.mipmap.rank_none)
                        sortList(-1, 0)
                        demonScr = 0
                    }
                }
            }
        })
        requireView().findViewById<TextView>(R.id.tv_new_price).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (nowPrice == 0) {
                    sortList(2, 0)
                    nowPrice++
                } else {
                    if (nowPrice == 1) {
                        sortList(2, 1)
                        nowPrice++
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_new_price).setBackgroundResource(R.mipmap.rank_none)
                        sortList(-1, 0)
                        nowPrice = 0
                    }
                }
            }
        })
        requireView().findViewById<TextView>(R.id.tv_up).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (up == 0) {
                    sortList(3, 0)
                    up++
                } else {
                    if (up == 1) {
                        sortList(3, 1)
                        up++
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_up).setBackgroundResource(R.mipmap.rank_none)
                        sortList(-1, 0)
                        up = 0
                    }
                }
            }
        })
        requireView().findViewById<TextView>(R.id.tv_all_money).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (circMv == 0) {
                    sortList(4, 0)
                    circMv++
                } else {
                    if (circMv == 1) {
                        sortList(4, 1)
                        circMv++
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_all_money).setBackgroundResource(R.mipmap.rank_none)
                        sortList(-1, 0)
                        circMv = 0
                    }
                }
            }
        })
        requireView().findViewById<TextView>(R.id.tv_tm_time).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (lastTime == 0) {
                    sortList(5, 0)
                    lastTime++
                } else {
                    if (lastTime == 1) {
                        sortList(5, 1)
                        lastTime++
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_tm_time).setBackgroundResource(R.mipmap.rank_none)
                        sortList(-1, 0)
                        lastTime = 0
                    }
                }
            }
        })
        requireView().findViewById<TextView>(R.id.tv_continue).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (shot1 == 0) {
                    sortList(6, 0)
                    shot1++
                } else {
                    if (shot1 == 1) {
                        sortList(6, 1)
                        shot1++
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_continue).setBackgroundResource(R.mipmap.rank_none)
                        sortList(-1, 0)
                        shot1 = 0
                    }
                }
            }
        })
        // Jumps both lists to their first row together and hides the button again.
        setOnAntiShakeClickListener(requireView().findViewById(R.id.iv_to_top)) {
            requireView().findViewById<RecyclerView>(R.id.rv_stock_name).scrollToPosition(0)
            requireView().findViewById<RecyclerView>(R.id.rv_zixuan).scrollToPosition(0)
            // Resetting both flags means the next onScrolled callback of each list, caused by this
            // jump, is not mirrored onto the other list, which has already been moved to the top
            // by its own scrollToPosition.
            isFirst = true
            isFirst2 = true
            requireView().findViewById<ImageView>(R.id.iv_to_top).setVisibility(View.GONE)
        }
    }

    /**
     * type selects the column (1 to 6), or -1 to restore oldShot's order. sort 0 means ascending
     * and 1 means descending. Both adapters always receive the same resulting order.
     */
    private fun sortList(type: Int, sort: Int) {
        // Every header icon is cleared first, so at most the active column shows an arrow
        // afterwards. The other columns' tap counters are not reset here.
        requireView().findViewById<ImageView>(R.id.iv_yao).setBackgroundResource(R.mipmap.rank_none)
        requireView().findViewById<ImageView>(R.id.iv_new_price).setBackgroundResource(R.mipmap.rank_none)
        requireView().findViewById<ImageView>(R.id.iv_up).setBackgroundResource(R.mipmap.rank_none)
        requireView().findViewById<ImageView>(R.id.iv_all_money).setBackgroundResource(R.mipmap.rank_none)
        requireView().findViewById<ImageView>(R.id.iv_tm_time).setBackgroundResource(R.mipmap.rank_none)
        requireView().findViewById<ImageView>(R.id.iv_continue).setBackgroundResource(R.mipmap.rank_none)
        if (type != -1) {
            showOldOrder = false
            // Collections.sort is stable. Rows with equal keys therefore keep the order they had
            // before this tap, which may come from an earlier sort on another column rather than
            // from oldShot.
            Collections.sort(getTabList(0)!!, object : Comparator<Shot1> {
                override fun compare(o1: Shot1?, o2: Shot1?): Int {
                    // The active column's arrow is set inside compare, so it repeats on every
                    // comparison. With fewer than two rows compare never runs, and the icon stays
                    // rank_none.
                    when (type) {
                        1 -> {
                            return if (sort == 0) {
                                requireView().findViewById<ImageView>(R.id.iv_yao).setBackgroundResource(R.mipmap.rank_up)
                                // Compared as numbers when both values parse as numbers, otherwise
                                // as strings. The same applies to circMv, lastTime and shot.
                                getSort(o1!!.demonScr.toString(), o2!!.demonScr.toString(), sort)
                            } else {
                                requireView().findViewById<ImageView>(R.id.iv_yao).setBackgroundResource(R.mipmap.rank_down)
                                getSort(o1!!.demonScr.toString(), o2!!.demonScr.toString(), sort)
                            }
                        }
                        2 -> {
                            if (sort == 0) {
                                requireView().findViewById<ImageView>(R.id.iv_new_price).setBackgroundResource(R.mipmap.rank_up)
                                // Price and change use the Int overload of getSort. A row with no
                                // publicityElem yet counts as 0, so with positive prices it sorts
                                // first when ascending and last when descending.
                                return getSort(o1!!.publicityElem?.stockClose ?: 0, o2!!.publicityElem?.stockClose ?: 0, sort)
                            } else {
                                requireView().findViewById<ImageView>(R.id.iv_new_price).setBackgroundResource(R.mipmap.rank_down)
                                return getSort(o1!!.publicityElem?.stockClose ?: 0, o2!!.publicityElem?.stockClose ?: 0, sort)
                            }
                        }
                        3 -> {
                            if (sort == 0) {
                                requireView().findViewById<ImageView>(R.id.iv_up).setBackgroundResource(R.mipmap.rank_up)
                                return getSort(o1!!.publicityElem?.stockChange ?: 0, o2!!.publicityElem?.stockChange ?: 0, sort)
                            } else {
                                requireView().findViewById<ImageView>(R.id.iv_up).setBackgroundResource(R.mipmap.rank_down)
                                return getSort(o1!!.publicityElem?.stockChange ?: 0, o2!!.publicityElem?.stockChange ?: 0, sort)
                            }
                        }
                        4 -> {
                            return if (sort == 0) {
                                requireView().findViewById<ImageView>(R.id.iv_all_money).setBackgroundResource(R.mipmap.rank_up)
                                getSort(o1!!.circMv.toString(), o2!!.circMv.toString(), sort)
                            } else {
                                requireView().findViewById<ImageView>(R.id.iv_all_money).setBackgroundResource(R.mipmap.rank_down)
                                getSort(o1!!.circMv.toString(), o2!!.circMv.toString(), sort)
                            }
                        }
                        5 -> {
                            return if (sort == 0) {
                                requireView().findViewById<ImageView>(R.id.iv_tm_time).setBackgroundResource(R.mipmap.rank_up)
                                getSort(o1!!.lastTime.toString(), o2!!.lastTime.toString(), sort)
                            } else {
                                requireView().findViewById<ImageView>(R.id.iv_tm_time).setBackgroundResource(R.mipmap.rank_down)
                                getSort(o1!!.lastTime.toString(), o2!!.lastTime.toString(), sort)
                            }
                        }
                        6 -> {
                            return if (sort == 0) {
                                requireView().findViewById<ImageView>(R.id.iv_continue).setBackgroundResource(R.mipmap.rank_up)
                                getSort(o1!!.shot.toString(), o2!!.shot.toString(), sort)
                            } else {
                                requireView().findViewById<ImageView>(R.id.iv_continue).setBackgroundResource(R.mipmap.rank_down)
                                getSort(o1!!.shot.toString(), o2!!.shot.toString(), sort)
                            }
                        }
                    }
                    // Any other type makes every pair compare equal, and the stable sort then
                    // leaves the order unchanged.
                    return 0
                }
            })
            // Both adapters get fresh copies of the sorted shot, so shot's indices match the
            // displayed positions while showOldOrder is false.
            if (optionalDataNameAdapter != null) {
                optionalDataNameAdapter!!.setList(getTabList(0)!!.toMutableList())
            }
            if (dailyDataRvAdapter != null) {
                dailyDataRvAdapter!!.setList(getTabList(0)!!.toMutableList())
            }
        } else {
            // showOldOrder tells upDataStock to look up row positions in oldShot instead of shot.
            showOldOrder = true
            if (optionalDataNameAdapter != null) {
                optionalDataNameAdapter?.setList(getTabOldList(0)!!.toMutableList())
            }
            if (dailyDataRvAdapter != null) {
                dailyDataRvAdapter!!.setList(getTabOldList(0)!!.toMutableList())
            }
        }
    }

    /**
     * Returns shot for tab 0 and null for any other tab. sortList passes only 0 and applies !! to
     * the result.
     */
    fun getTabList(tab: Int): List<Shot1>? {
        if (shot == null) return null
        when (tab) {
            0 -> {
                return shot
            }
            else -> {}
        }
        return null
    }

    /**
     * tab is ignored; oldShot is always returned.
     */
    fun getTabOldList(tab: Int): List<Shot1>? {
        if (oldShot == null) return null
        return oldShot
    }

    /**
     * Returns the sign of the comparison, flipped when up is not 0. For "10" and "9", both parse
     * as BigDecimal, so the numeric comparison is positive and ascending puts 9 first. If either
     * side does not parse, String.compareTo is used, which puts "10" before "9".
     */
    fun getSort(data1: String, data2: String, up: Int): Int {
        val n1 = data1.toBigDecimalOrNull()
        val n2 = data2.toBigDecimalOrNull()
        val cmp = if (n1 != null && n2 != null) n1.compareTo(n2) else data1.compareTo(data2)
        if (cmp > 0) {
            if (up == 0) {
                return 1
            } else {
                return -1
            }
        } else if (cmp < 0) {
            if (up == 0) {
                return -1
            } else {
                return 1
            }
        } else {
            return 0
        }
    }

    /**
     * Same ordering rule as the String overload, for values already held as Int. For example,
     * data1 5, data2 3 and up 1 return -1, so 5 comes first.
     */
    fun getSort(data1: Int, data2: Int, up: Int): Int {
        if (data1 > data2) {
            if (up == 0) {
                return 1
            } else {
                return -1
            }
        } else if (data1 < data2) {
            if (up == 0) {
                return -1
            } else {
                return 1
            }
        } else {
            return 0
        }
    }

    /**
     * Each counter holds its own column's current state. After switching columns, the earlier
     * column resumes from its stored state on its next tap.
     */
    private var demonScr = 0 //0 不排序, 1 升序，2 降序
    private var nowPrice = 0 //0 不排序, 1 升序，2 降序
    private var up = 0 //0 不排序, 1 升序，2 降序
    private var circMv = 0 //0 不排序, 1 升序，2 降序
    private var lastTime = 0 //0 不排序, 1 升序，2 降序
    private var shot1 = 0 //0 不排序, 1 升序，2 降序
    /**
     * True while the adapters show oldShot's order; set only by sortList.
     */
    private var showOldOrder = false
    /**
     * Filled in initData with one entry per row of shot, in shot's order at that time.
     */
    private var stockDataList: MutableList<StockData> = ArrayList()
    /**
     * Only the first row whose code matches is updated. Rows are notified by their index in the
     * list currently shown, so both adapters refresh the same row.
     */
    fun upDataStock(it: PublicityElem) {
        // The scan is linear in the number of rows and runs once for every pushed PublicityElem.
        if (shot.size > 0) {
            for (i in shot.indices) {
                if (shot[i].code == it.stockCode) {
                    // The Shot1 object is shared with the adapters' lists, so this assignment
                    // alone changes what the next bind shows.
                    shot[i].publicityElem = it
                    // If oldShot has no row with this code, indexOfFirst gives -1.
                    val pos = if (showOldOrder) oldShot.indexOfFirst { s -> s.code == it.stockCode } else i
                    dailyDataRvAdapter?.notifyItemChanged(pos)
                    optionalDataNameAdapter?.notifyItemChanged(pos)
                    break
                }
            }
        }
    }

    override fun onAction(position: Int) {}

    override fun onActionData(position: Int, stockCode: String, stockName: String, isFollow: Int) {}

    override fun onStateChange(position: Int, type: Int) {}

    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun onDestroy() {
        viewModel = null
        super.onDestroy()
    }

    /**
     * Keeps the two lists scrolled together. setOnScrollListener holds a single listener per
     * RecyclerView, so passing null detaches it and passing it again reattaches it. While one list
     * is being scrolled, it mirrors each dy onto the other list and detaches that list's listener,
     * so the mirrored scroll is not echoed back.
     */
    private fun initListener() {
        leftScroll = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ZfLog.e("scroll1","remove")
                    // Scrolling has stopped, so rv_zixuan gets its listener back and the user can
                    // drive the sync from that side again.
                    requireView().findViewById<RecyclerView>(R.id.rv_zixuan).setOnScrollListener(rightScroll)
                    val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val visibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                    // The to-top button shows only when the last completely visible row index is
                    // above 20. For example, index 21 shows it and index 20 hides it.
                    if (visibleItemPosition > 20) {
                        requireView().findViewById<ImageView>(R.id.iv_to_top).setVisibility(View.VISIBLE)
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_to_top).setVisibility(View.GONE)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The first onScrolled after start or after the to-top jump is skipped, so its dy
                // is not applied to rv_zixuan a second time.
                if(!isFirst){
                    // rv_zixuan's listener is removed before scrollBy, so the onScrolled that this
                    // scroll triggers there does not scroll rv_stock_name back.
                    requireView().findViewById<RecyclerView>(R.id.rv_zixuan).setOnScrollListener(null)
                    requireView().findViewById<RecyclerView>(R.id.rv_zixuan).scrollBy(0, dy)
                }
                isFirst = false
                ZfLog.e("scroll1",dy.toString())
            }
        }

        // Mirror of leftScroll for the data column: it moves rv_stock_name by the same dy and
        // restores leftScroll when scrolling goes idle.
        rightScroll = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    requireView().findViewById<RecyclerView>(R.id.rv_stock_name).setOnScrollListener(leftScroll!!)
                    val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                    val visibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                    if (visibleItemPosition > 20) {
                        requireView().findViewById<ImageView>(R.id.iv_to_top).setVisibility(View.VISIBLE)
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_to_top).setVisibility(View.GONE)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if(!isFirst2){
                    requireView().findViewById<RecyclerView>(R.id.rv_stock_name).setOnScrollListener(null)
                    requireView().findViewById<RecyclerView>(R.id.rv_stock_name).scrollBy(0, dy)
                }
                isFirst2 = false
            }
        }
        // Both lists start with their listeners attached, so either one can begin a synced scroll.
        requireView().findViewById<RecyclerView>(R.id.rv_zixuan).setOnScrollListener(rightScroll)
        requireView().findViewById<RecyclerView>(R.id.rv_stock_name).setOnScrollListener(leftScroll)
    }
    /**
     * Created in initListener and swapped on and off the lists as described there. Both are null
     * until initListener runs.
     */
    private var leftScroll: RecyclerView.OnScrollListener? = null
    private var rightScroll: RecyclerView.OnScrollListener? = null
    /**
     * isFirst belongs to rv_stock_name's listener and isFirst2 to rv_zixuan's. Each is true only
     * until that list's next onScrolled callback.
     */
    private var isFirst = true
    private var isFirst2 = true
}

/*
 * Shows the rows of StatisticsCons.flowTopHistory in two side-by-side lists, rv_stock_name and
 * rv_zixuan, which are given the same rows in the same order at each update and are scrolled
 * together. Each list's scroll listener copies its vertical movement onto the other list. While it
 * does so, it detaches the other list's listener so the movement is not sent back, and it
 * reattaches that listener when scrolling stops. Tapping one of four column headers cycles that
 * column through ascending, descending and original order. Sorting happens in place on shot, while
 * oldShot keeps the load order for the reset. initData attaches the listeners, copies the data and
 * then fills both adapters, in that order.
 */
package com.garvetix.tougu.ui.skill.dailylimitindex

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.until.AppUntil
import com.garvetix.applibs.until.ZfLog
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.History
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.DailyDataTimeAdapter
import com.garvetix.tougu.adapter.DailyDataTopRvAdapter
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.market.optional.OptionalViewModel
import java.util.Collections

class DailyLimitTopHistoryFragment : ModuleFragment(), DailyDataTimeAdapter.OptionalDataActionListener,
    DailyDataTopRvAdapter.DataActionListener {
    override fun getContentId(): Int = R.layout.fragment_dailly_limit_top_history
    private var viewModel: DailyLimitViewModel? = null
    private var stockViewModel: OptionalViewModel? = null
    private val param = mutableMapOf<String, Any>()
    /**
     * Working copy of the rows. sortList reorders it in place, so it always holds the last chosen
     * sort order.
     */
    private var shot: MutableList<History> = ArrayList()
    /**
     * Holds the same rows in load order, in a separate list from shot, so the third tap on a
     * header can restore that order.
     */
    private val oldShot = ArrayList<History>()
    override fun isCanShowStutus(): Boolean {
        return false
    }

    private val stockDataList = ArrayList<StockData>()
    /**
     * The left and right adapters are each handed the same rows in the same order at every update
     * in this class.
     */
    private var optionalDataNameAdapter: DailyDataTimeAdapter? = null
    private var dailyDataRvAdapter: DailyDataTopRvAdapter? = null

    override fun initView() {
        viewModel =
            AppUntil.obtainViewModel(this, DailyLimitViewModel::class.java)
        stockViewModel =
            AppUntil.obtainViewModel(this, OptionalViewModel::class.java)
        super.initView()
    }

    /**
     * Scroll listeners for the left and right lists, built in initListener. Each one detaches and
     * later reattaches the other while it copies a scroll across.
     */
    private var leftScroll: RecyclerView.OnScrollListener? = null
    private var rightScroll: RecyclerView.OnScrollListener? = null

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // The listeners are attached before the adapters are set. The first onScrolled each list
        // reports, whatever its cause, is consumed by the isFirst flags instead of being copied to
        // the other list.
        initListener()
        // toMutableList makes a new list, so sorting here never reorders
        // StatisticsCons.flowTopHistory itself. oldShot then receives the same elements in the
        // same order.
        shot = StatisticsCons.flowTopHistory.toMutableList()
        for (item in shot) {
            oldShot.add(item)
        }
        // Pads the title bar by the status bar height so its content sits below the status bar.
        val statusBarHeight = ImmersionBar.getStatusBarHeight(this)
        requireView().findViewById<LinearLayout>(R.id.ll_title)?.setPadding(0, statusBarHeight, 0, 0)
        viewClick()
        requireView().findViewById<RecyclerView>(R.id.rv_stock_name).layoutManager =
            object : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        requireView().findViewById<RecyclerView>(R.id.rv_zixuan).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_stock_name).layoutManager = LinearLayoutManager(context)
        optionalDataNameAdapter = DailyDataTimeAdapter(requireContext(), this).apply { setHasStableIds(true) }
        requireView().findViewById<RecyclerView>(R.id.rv_stock_name)?.adapter = optionalDataNameAdapter
        dailyDataRvAdapter = DailyDataTopRvAdapter(requireContext(), this).apply { setHasStableIds(true) }
        requireView().findViewById<RecyclerView>(R.id.rv_zixuan)?.adapter = dailyDataRvAdapter
        // Both adapters first get oldShot itself and are redrawn, then are handed fresh copies of
        // shot. At this point both sources hold the same rows in the same order.
        optionalDataNameAdapter?.setList(oldShot)
        dailyDataRvAdapter?.setList(oldShot)
        optionalDataNameAdapter?.notifyDataSetChanged()
        dailyDataRvAdapter?.notifyDataSetChanged()
        optionalDataNameAdapter?.setList(getTabList(0)!!.toMutableList())
        dailyDataRvAdapter?.setList(getTabList(0)!!.toMutableList())
        // The back icon finishes the hosting activity.
        setOnAntiShakeClickListener(requireView().findViewById<ImageView>(R.id.ll_back)) {
            requireActivity().finish()
        }

    }

    /**
     * Each header has its own 0/1/2 counter: at 0 a tap sorts ascending, at 1 it sorts descending,
     * and at 2 it clears its icon and restores load order. Taps on other headers do not reset a
     * counter. For example, after two taps on tv_yao (state 2) and one on tv_up, the next tap on
     * tv_yao restores load order rather than sorting.
     */
    private fun viewClick() {
        requireView().findViewById<TextView>(R.id.tv_yao).setOnClickListener {
            if (demonScr == 0) {
                sortList(1, 0);
                demonScr = 1;
            } else if (demonScr == 1) {
                sortList(1, 1);
                demonScr = 2;
            } else {
                requireView().findViewById<ImageView>(R.id.iv_yao)
                    .setBackgroundResource(R.mipmap.rank_none);
                sortList(-1, 0);
                demonScr = 0;
            }
        }
        requireView().findViewById<TextView>(R.id.tv_new_price).setOnClickListener {
            if (nowPrice == 0) {
                sortList(2, 0);
                nowPrice = 1;
            } else if (nowPrice == 1) {
                sortList(2, 1);
                nowPrice = 2;
            } else {
                requireView().findViewById<ImageView>(R.id.iv_new_price)
                    .setBackgroundResource(R.mipmap.rank_none);
                sortList(-1, 0);
                nowPrice = 0;
            }
        }
        requireView().findViewById<TextView>(R.id.tv_up).setOnClickListener {
            if (up == 0) {
                sortList(3, 0);
                up = 1;
            } else if (up == 1) {
                sortList(3, 1);
                up = 2;
            } else {
                requireView().findViewById<ImageView>(R.id.iv_up)
                    .setBackgroundResource(R.mipmap.rank_none);
                sortList(-1, 0);
                up = 0;
            }
        }
        requireView().findViewById<TextView>(R.id.tv_all_money).setOnClickListener {
            if (circMv == 0) {
                sortList(4, 0);
                circMv = 1;
            } else if (circMv == 1) {
                sortList(4, 1);
                circMv = 2;
            } else {
                requireView().findViewById<ImageView>(R.id.iv_all_money)
                    .setBackgroundResource(R.mipmap.rank_none);
                sortList(-1, 0);
                circMv = 0;
            }
        }
        // Jumps both lists to the top. Setting both isFirst flags makes each list skip copying its
        // next onScrolled, the one this jump causes, since both lists are already moved directly.
        setOnAntiShakeClickListener(requireView().findViewById<ImageView>(R.id.iv_to_top)) {
            requireView().findViewById<RecyclerView>(R.id.rv_stock_name).scrollToPosition(0)
            requireView().findViewById<RecyclerView>(R.id.rv_zixuan).scrollToPosition(0)
            isFirst2 = true
            isFirst = isFirst2
            requireView().findViewById<ImageView>(R.id.iv_to_top).visibility = View.GONE
        }
    }

    /**
     * index picks the column (1 demonScr, 2 t1, 3 t2, 4 t3, -1 reset) and up picks the direction
     * (0 ascending, anything else descending). The parameter up hides the field of the same name.
     * All icons are cleared first and the chosen icon is set inside the comparator, so with fewer
     * than two rows no comparison runs and every icon stays rank_none.
     */
    private fun sortList(index: Int, up: Int) {
        requireView().findViewById<ImageView>(R.id.iv_yao).setBackgroundResource(R.mipmap.rank_none);
        requireView().findViewById<ImageView>(R.id.iv_new_price).setBackgroundResource(R.mipmap.rank_none);
        requireView().findViewById<ImageView>(R.id.iv_up).setBackgroundResource(R.mipmap.rank_none);
        requireView().findViewById<ImageView>(R.id.iv_all_money).setBackgroundResource(R.mipmap.rank_none);
        if (index != -1) {
            // Sorts shot in place, because getTabList(0) returns shot itself. Collections.sort is
            // stable, so rows that compare equal keep their order from the previous sort.
            Collections.sort(getTabList(0)!!, object : Comparator<History> {
                override fun compare(o1: History?, o2: History?): Int {
                    // A null row stops the sort with a NullPointerException.
                    if (o1 == null) {
                        throw NullPointerException("null cannot be cast to non-null type com.garvetix.appmodule.data.History");
                    }
                    if (o2 == null) {
                        throw NullPointerException("null cannot be cast to non-null type com.garvetix.appmodule.data.History");
                    }
                    when (index) {
                        1 -> {
                            if (up == 0) {
                                requireView().findViewById<ImageView>(R.id.iv_yao)
                                    .setBackgroundResource(R.mipmap.rank_up);
                            } else {
                                requireView().findViewById<ImageView>(R.id.iv_yao)
                                    .setBackgroundResource(R.mipmap.rank_down);
                            }
                            return getSort(o1.demonScr, o2.demonScr, up)
                        }
                        2 -> {
                            if (up == 0) {
                                requireView().findViewById<ImageView>(R.id.iv_new_price)
                                    .setBackgroundResource(R.mipmap.rank_up);
                            } else {
                                requireView().findViewById<ImageView>(R.id.iv_new_price)
                                    .setBackgroundResource(R.mipmap.rank_down)
                            }
                            // t1, t2 and t3 go through string2Double, so any text that is neither
                            // a number nor -- makes the sort throw NumberFormatException.
                            return getSort(string2Double(o1.t1), string2Double(o2.t1), up);
                        }
                        3 -> {
                            if (up == 0) {
                                requireView().findViewById<ImageView>(R.id.iv_up)
                                    .setBackgroundResource(R.mipmap.rank_up);
                            } else {
                                requireView().findViewById<ImageView>(R.id.iv_up)
                                    .setBackgroundResource(R.mipmap.rank_down)
                            }
                            return getSort(string2Double(o1.t2), string2Double(o2.t2), up);
                        }
                        4 -> {
                            if (up == 0) {
                                requireView().findViewById<ImageView>(R.id.iv_all_money)
                                    .setBackgroundResource(R.mipmap.rank_up);
                            } else {
                                requireView().findViewById<ImageView>(R.id.iv_all_money)
                                    .setBackgroundResource(R.mipmap.rank_down);
                            }
                            return getSort(string2Double(o1.t3), string2Double(o2.t3), up)
                        }
                        else -> return 0
                    }
                }
            })
            // Each adapter is handed its own snapshot of the sorted order, not shot itself.
            optionalDataNameAdapter?.setList(getTabList(0)!!.toMutableList());
            dailyDataRvAdapter?.setList(getTabList(0)!!.toMutableList());
        } else {
            // Reset path: the order comes from oldShot. shot keeps its last sorted order, so the
            // next sort starts from there.
            optionalDataNameAdapter?.setList(getTabOldList(0)!!.toMutableList());
            dailyDataRvAdapter?.setList(getTabOldList(0)!!.toMutableList());
        }
    }

    /**
     * Only tab 0 exists here; any other value yields null, which the callers' !! would turn into a
     * NullPointerException. The callers shown pass only 0.
     */
    fun getTabList(tab: Int): List<History>? {
        if (shot == null) {
            return null;
        }
        return when (tab) {
            0 -> {
                shot
            }
            else -> null
        }
    }

    /**
     * Returns oldShot for every tab value, unlike getTabList.
     */
    fun getTabOldList(tab: Int): List<History>? {
        if (oldShot == null) {
            return null;
        }
        return when (tab) {
            0 -> {
                oldShot
            }
            else -> oldShot
        }
    }

    /**
     * With up 0 the order is ascending; any other up reverses it. For example, 5 against 3 gives 1
     * with up 0, placing 5 after 3, and -1 with up 1, placing 5 first.
     */
    fun getSort(data1: Int, data2: Int, up: Int): Int {
        if (data1 > data2) {
            return if (up == 0) 1 else -1
        } else if (data1 < data2) {
            return if (up == 0)
                -1
            else
                1
        } else {
            return 0
        }
    }

    /**
     * Same ordering for doubles. Equal values, including two rows that both showed -- and became
     * -9999.0, compare as 0.
     */
    fun getSort(data1: Double, data2: Double, up: Int): Int {
        if (data1 > data2) {
            return if (up == 0) 1 else -1
        } else if (data1 < data2) {
            return if (up == 0)
                -1
            else
                1
        } else {
            return 0
        }
    }


    fun string2Double(data: String): Double {
        if ("--" == data) {
            return -9999.0
        }
        return data.toDouble()
    }


    /**
     * Orders strings by String.compareTo, using the same up convention as the numeric overloads.
     */
    fun getSort(data1: String, data2: String, up: Int): Int {
        if (data1.compareTo(data2) > 0) {
            return if (up == 0) 1 else -1
        } else if (data1.compareTo(data2) < 0) {
            return if (up == 0)
                -1
            else
                1
        } else {
            return 0
        }
    }

    /**
     * Per-column tap counters used by viewClick, each cycling through 0, 1 and 2.
     */
    private var demonScr: Int = 0
    private var nowPrice: Int = 0
    private var up: Int = 0
    private var shot1: Int = 0


    private var circMv: Int = 0

    private var lastTime = 0;

    /**
     * Drops the view model reference before the fragment is destroyed.
     */
    override fun onDestroy() {
        viewModel = null
        super.onDestroy()
    }

    /**
     * Callbacks required by the two adapter listener interfaces; they take no action on this
     * screen.
     */
    override fun onActionData(position: Int) {

    }


    override fun onAction(position: Int) {

    }

    override fun onStateChange(position: Int, type: Int) {

    }

    /**
     * When true, the next onScrolled of the left list (isFirst) or the right list (isFirst2) is
     * not copied to the other list. Each flag is cleared after that callback.
     */
    private var isFirst = true
    private var isFirst2 = true

    private fun initListener() {
        leftScroll = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // When the left list stops, the right list's listener is reattached, undoing the
                // detach done while copying the scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ZfLog.e("scroll1", "remove")
                    requireView().findViewById<RecyclerView>(R.id.rv_zixuan).setOnScrollListener(rightScroll)
                    // The to-top button shows once the last fully visible row index exceeds 20,
                    // that is from the 22nd row on. The cast relies on the LinearLayoutManager
                    // both lists receive in initData.
                    if ((recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() > 20) {
                        requireView().findViewById<ImageView>(R.id.iv_to_top).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_to_top).visibility = View.GONE
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                //这里指左边的RecyclerView开始滚动了，
                //需要让右边的也滚动
                if (!isFirst) {
                    // Detaching rv_zixuan's listener before scrollBy keeps its onScrolled from
                    // scrolling this list back, which would repeat without end.
                    requireView().findViewById<RecyclerView>(R.id.rv_zixuan).setOnScrollListener(null)
                    requireView().findViewById<RecyclerView>(R.id.rv_zixuan).scrollBy(0, dy)
                }
                // Cleared even when the copy was skipped, so only the single callback after a
                // reset is ignored.
                isFirst = false
                ZfLog.e("scroll1", dy.toString())
            }
        }
        rightScroll = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Same as the left listener in the other direction: restores leftScroll on
                    // rv_stock_name once the right list stops.
                    requireView().findViewById<RecyclerView>(R.id.rv_stock_name).setOnScrollListener(leftScroll!!)
                    ZfLog.e("scroll2", "dy.toString()")
                    if ((recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() > 20) {
                        requireView().findViewById<ImageView>(R.id.iv_to_top).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_to_top).visibility = View.GONE
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                //这里指右边的RecyclerView开始滚动了，
                //需要让左的也滚动
                if (!isFirst2) {
                    // Same detach-then-scrollBy step as the left listener, moving the left list by
                    // the right list's dy.
                    requireView().findViewById<RecyclerView>(R.id.rv_stock_name).setOnScrollListener(null)
                    requireView().findViewById<RecyclerView>(R.id.rv_stock_name).scrollBy(0, dy)
                    ZfLog.e("scroll3", dy.toString())
                }
                isFirst2 = false
            }
        }
        // setOnScrollListener holds one listener per list, so the null passed while copying a
        // scroll fully detaches it and the idle handlers reinstate it.
        requireView().findViewById<RecyclerView>(R.id.rv_stock_name).setOnScrollListener(leftScroll)
        requireView().findViewById<RecyclerView>(R.id.rv_zixuan).setOnScrollListener(rightScroll)
        ZfLog.e("scroll4", "dy.toString(")
    }
}

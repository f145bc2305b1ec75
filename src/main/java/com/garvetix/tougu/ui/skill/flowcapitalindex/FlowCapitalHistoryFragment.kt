/*
 * Shows a FlowCapitalData snapshot taken from StatisticsCons.flowHistory: summary figures fill
 * text views, and its usualList feeds two RecyclerViews whose vertical scrolling is mirrored into
 * each other. initData fills the texts, copies the list to keep its starting order, attaches both
 * adapters, then installs the scroll listeners and click handlers. Each of eight column headers
 * cycles through ascending, descending and original order by calling sortList. sortList sorts the
 * shared list in place with a comparator built on string2Double and getSort, then pushes the
 * result to both adapters. A to-top button appears once a list settles with its last fully visible
 * row past position 20.
 */
package com.garvetix.tougu.ui.skill.flowcapitalindex

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.FlowCapitalData
import com.garvetix.appmodule.data.Usual
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.FlowCapitalHistoryAdapter
import com.garvetix.tougu.adapter.FlowCapitalHistoryNameAdapter
import com.garvetix.tougu.constance.StatisticsCons
import com.garvetix.tougu.ui.skill.dailylimitindex.DailyLimitViewModel
import kotlinx.android.synthetic.main.fragment_flow_capital_history.*
import java.util.Collections

class FlowCapitalHistoryFragment : ModuleFragment() {
    override fun getContentId(): Int = R.layout.fragment_flow_capital_history

    private var viewModel : DailyLimitViewModel? = null

    // Sort state per column: 0 = next click sorts ascending, 1 = next click sorts descending, 2 = next click restores the original order
    private var t1 = 0
    private var t3 = 0
    private var t5 = 0
    private var t10 = 0
    private var t15 = 0
    private var t20 = 0
    private var t25 = 0
    private var t30 = 0


    private var param: MutableMap<String, Any?> = mutableMapOf<String, Any?>()

    /**
     * Read once when the fragment object is created. sortList reorders this object's usualList in
     * place.
     */
    private val data: FlowCapitalData? = StatisticsCons.flowHistory

    private var flowCapitalHistoryAdapter: FlowCapitalHistoryAdapter? = null
    private var flowCapitalHistoryNameAdapter: FlowCapitalHistoryNameAdapter? = null
    /**
     * Copy of data.usualList in its starting order, filled in initData before any sort can run.
     * sortList(-1, 0) hands this list back to both adapters to undo a sort.
     */
    private var usualList: MutableList<Usual> = ArrayList()
    override fun isCanShowStutus(): Boolean {
        return false
    }

    override fun initView() {
        viewModel = AppUntil.obtainViewModel(this, DailyLimitViewModel::class.java)
        super.initView()

    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Pads the title row by the status bar height so its content starts below the status bar.
        var barheight = ImmersionBar.getStatusBarHeight(this)
        var llTitle = requireView().findViewById<LinearLayout>(R.id.ll_title)
        llTitle?.setPadding(0, barheight, 0, 0)
        tv_radio.text = "${data?.ratio}%"
        tv_days.text = "${data?.days?.toInt()}日内"
        tv_acc.text = "${data?.acc}%"
        tv_count.text = "${data?.count}只"
        tv_max.text = "${data?.max}%"
        tv_min.text = "${data?.min}%"
        tv_avg.text = "${data?.avg}%"

        // The !! throws if data or its usualList is null, so flowHistory must be set before this
        // screen opens. Items are copied one by one so that later in-place sorts of data.usualList
        // leave this order untouched.
        for (i in data?.usualList!!) {
            usualList.add(i)
        }


        // Both adapters receive the same list instance, so row i of each list shows the same
        // Usual.
        rv_stock_name.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        flowCapitalHistoryNameAdapter = FlowCapitalHistoryNameAdapter(requireContext(), object :
            FlowCapitalHistoryNameAdapter.OnItemChildClickListener {

            override fun addOrRemoveOptional(position: Int, remove: Boolean, stock: String, stockName: String) {
            }

            override fun YMEvent() {
            }
        })
        rv_stock_name.adapter = flowCapitalHistoryNameAdapter
        flowCapitalHistoryNameAdapter?.setList(data?.usualList)
        flowCapitalHistoryNameAdapter?.notifyDataSetChanged()

        rv_zixuan.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        flowCapitalHistoryAdapter = FlowCapitalHistoryAdapter(requireContext(), object :
            FlowCapitalHistoryAdapter.OnItemChildClickListener {

            override fun addOrRemoveOptional(position: Int, remove: Boolean, stock: String, stockName: String) {
            }

            override fun YMEvent() {
            }
        })
        rv_zixuan.adapter = flowCapitalHistoryAdapter
        flowCapitalHistoryAdapter?.setList(data?.usualList)
        flowCapitalHistoryAdapter?.notifyDataSetChanged()

        // Scroll listeners and click handlers are installed only after both adapters hold the
        // list.
        initListener()

        onViewClick()
    }


    /**
     * 点击事件处理
     */
    private fun onViewClick() {
        // Each header walks only its own counter, and switching columns does not reset the other
        // counters, only their arrows (in sortList). For example, tv_t1 starting at 0 calls
        // sortList(1, 0), then sortList(1, 1), then sortList(-1, 0), and is back at 0.
        tv_t1.setOnClickListener {
            if (t1 == 0) {
                sortList(1, 0)
                t1 = 1
            } else if (t1 == 1) {
                sortList(1, 1)
                t1 =2
            } else {
                sortList(-1, 0)
                t1 =0
            }
        }
        tv_t3.setOnAntiShakeClickListener {
            if (t3 == 0) {
                sortList(2, 0)
                t3 =1
            } else if (t3 == 1) {
                sortList(2, 1)
                t3 =2
            } else {
                sortList(-1, 0)
                t3 =0
            }
        }
        tv_t5.setOnAntiShakeClickListener {
            if (t5 == 0) {
                sortList(3, 0)
                t5 =1
            } else if (t5 == 1) {
                sortList(3, 1)
                t5 =2
            } else {
                sortList(-1, 0)
                t5 =0
            }
        }
        tv_t10.setOnAntiShakeClickListener {
            if (t10 == 0) {
                sortList(4, 0)
                t10 =1
            } else if (t10 == 1) {
                sortList(4, 1)
                t10 =2
            } else {
                sortList(-1, 0)
                t10 =0
            }
        }
        tv_t15.setOnAntiShakeClickListener {
            if (t15 == 0) {
                sortList(5, 0)
                t15 =1
            } else if (t15 == 1) {
                sortList(5, 1)
                t15 =2
            } else {
                sortList(-1, 0)
                t15 =0
            }
        }
        tv_t20.setOnAntiShakeClickListener {
            if (t20 == 0) {
                sortList(6, 0)
                t20 =1
            } else if (t20 == 1) {
                sortList(6, 1)
                t20 =2
            } else {
                sortList(-1, 0)
                t20 =0
            }
        }
        tv_t25.setOnAntiShakeClickListener {
            if (t25 == 0) {
                sortList(7, 0)
                t25 =1
            } else if (t25 == 1) {
                sortList(7, 1)
                t25 =2
            } else {
                sortList(-1, 0)
                t25 =0
            }
        }
        tv_t30.setOnAntiShakeClickListener {
            if (t30 == 0) {
                sortList(8, 0)
                t30 =1
            } else if (t30 == 1) {
                sortList(8, 1)
                t30 =2
            } else {
                sortList(-1, 0)
                t30 =0
            }
        }
        ll_back.setOnAntiShakeClickListener {
            requireActivity().finish()
        }
        iv_to_top.setOnAntiShakeClickListener {
            rv_stock_name.scrollToPosition(0)
            rv_zixuan.scrollToPosition(0)
            // Resetting both flags means the next onScrolled each list reports after its own jump
            // does not detach the other list's listener or scroll it.
            isFirst = true
            isFirst2 = true
            iv_to_top.visibility = View.GONE
        }
    }

    /**
     * index selects column 1 to 8 (t1 through t30), or -1 to restore the order kept in usualList.
     * up 0 sorts ascending with the rank_up arrow, and any other value sorts descending with
     * rank_down. Every call first clears all eight arrows, so at most one column shows an arrow
     * afterwards.
     */
    private fun sortList(
        index: Int,
        up: Int
    ) {
        iv_t1.setBackgroundResource(R.mipmap.rank_none)
        iv_t3.setBackgroundResource(R.mipmap.rank_none)
        iv_t5.setBackgroundResource(R.mipmap.rank_none)
        iv_t10.setBackgroundResource(R.mipmap.rank_none)
        iv_t15.setBackgroundResource(R.mipmap.rank_none)
        iv_t20.setBackgroundResource(R.mipmap.rank_none)
        iv_t25.setBackgroundResource(R.mipmap.rank_none)
        iv_t30.setBackgroundResource(R.mipmap.rank_none)


        if (index == -1) {
            flowCapitalHistoryNameAdapter?.setList(usualList)
            flowCapitalHistoryAdapter?.setList(usualList)
            flowCapitalHistoryNameAdapter?.notifyDataSetChanged()
            flowCapitalHistoryAdapter?.notifyDataSetChanged()
            return
        }
        // Collections.sort reorders data.usualList in place. The arrow is set inside the
        // comparator on every comparison, so with fewer than two items no comparison happens and
        // every arrow stays rank_none.
        Collections.sort(data?.usualList, Comparator<Usual> { o1, o2 ->


            when (index) {
                1 -> {
                    if (up == 0) {
                        iv_t1.setBackgroundResource(R.mipmap.rank_up)
                    } else {
                        iv_t1.setBackgroundResource(R.mipmap.rank_down)
                    }
                    getSort(string2Double(o1.t1), string2Double(o2.t1), up)
                }
                2 -> {
                    if (up == 0) {
                        iv_t3.setBackgroundResource(R.mipmap.rank_up)
                    } else {
                        iv_t3.setBackgroundResource(R.mipmap.rank_down)
                    }
                    getSort(string2Double(o1.t3), string2Double(o2.t3), up)
                }
                3 -> {
                    if (up == 0) {
                        iv_t5.setBackgroundResource(R.mipmap.rank_up)
                    } else {
                        iv_t5.setBackgroundResource(R.mipmap.rank_down)
                    }
                    getSort(string2Double(o1.t5), string2Double(o2.t5), up)
                }
                4 -> {
                    if (up == 0) {
                        iv_t10.setBackgroundResource(R.mipmap.rank_up)
                    } else {
                        iv_t10.setBackgroundResource(R.mipmap.rank_down)
                    }
                    getSort(string2Double(o1.t10), string2Double(o2.t10), up)
                }
                5 -> {
                    if (up == 0) {
                        iv_t15.setBackgroundResource(R.mipmap.rank_up)
                    } else {
                        iv_t15.setBackgroundResource(R.mipmap.rank_down)
                    }
                    getSort(string2Double(o1.t15), string2Double(o2.t15), up)
                }
                6 -> {
                    if (up == 0) {
                        iv_t20.setBackgroundResource(R.mipmap.rank_up)
                    } else {
                        iv_t20.setBackgroundResource(R.mipmap.rank_down)
                    }
                    getSort(string2Double(o1.t20), string2Double(o2.t20), up)
                }
                7 -> {
                    if (up == 0) {
                        iv_t25.setBackgroundResource(R.mipmap.rank_up)
                    } else {
                        iv_t25.setBackgroundResource(R.mipmap.rank_down)
                    }
                    getSort(string2Double(o1.t25), string2Double(o2.t25), up)
                }
                8 -> {
                    if (up == 0) {
                        iv_t30.setBackgroundResource(R.mipmap.rank_up)
                    } else {
                        iv_t30.setBackgroundResource(R.mipmap.rank_down)
                    }
                    getSort(string2Double(o1.t30), string2Double(o2.t30), up)
                }
                else -> {
                    // An index outside 1 to 8 compares everything as equal. Because
                    // Collections.sort is stable, the order stays unchanged, but both lists are
                    // still refreshed.
                    0
                }
            }
        })
        // Both adapters are handed the freshly sorted list and redrawn in full.
        flowCapitalHistoryNameAdapter?.setList(data?.usualList)
        flowCapitalHistoryAdapter?.setList(data?.usualList)
        flowCapitalHistoryNameAdapter?.notifyDataSetChanged()
        flowCapitalHistoryAdapter?.notifyDataSetChanged()
    }

    fun string2Double(data: String): Double {
        if (data == "--") {
            return -9999.0
        } else {
            return data.toDouble()
        }

    }


    /**
     * True means the next onScrolled of that list is not mirrored. Both start true, so the first
     * callback is skipped; RecyclerView can also send such a callback after layout with dx and dy
     * of 0.
     */
    private var isFirst: Boolean = true
    private var isFirst2: Boolean = true
    private var leftScroll: RecyclerView.OnScrollListener? = null
    private var rightScroll: RecyclerView.OnScrollListener? = null

    // Keeps the name list and the data list scrolling together
    private fun initListener() {
        // Attached to rv_stock_name. It mirrors that list's scrolling onto rv_zixuan.
        leftScroll = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once this list stops, rv_zixuan gets its listener back. onScrolled cleared
                    // it so that the mirrored scrollBy on rv_zixuan would not echo back here.
                    rv_zixuan.setOnScrollListener(rightScroll)

                    val layoutManager = recyclerView.layoutManager
                    val visibleItemPosition =
                        (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()

                    // A last completely visible position of 21 shows the button, while 20 hides
                    // it.
                    if (visibleItemPosition > 20) {
                        iv_to_top.visibility = View.VISIBLE
                    } else {
                        iv_to_top.visibility = View.GONE
                    }
                }

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // setOnScrollListener holds a single listener, so passing null detaches
                // rv_zixuan's mirroring before scrollBy. dy is passed unchanged, so both lists
                // move by the same pixel distance.
                if (!isFirst) {
                    rv_zixuan.setOnScrollListener(null)
                    rv_zixuan.scrollBy(0, dy)
                }
                isFirst = false
            }
        }
        // Mirror image of leftScroll, attached to rv_zixuan and driving rv_stock_name. It
        // reattaches leftScroll when rv_zixuan settles.
        rightScroll = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // newState为scroll处于停止状态时执行
                    rv_stock_name.setOnScrollListener(leftScroll!!)

                    val layoutManager = recyclerView.layoutManager
                    val visibleItemPosition =
                        (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()

                    if (visibleItemPosition > 20) {
                        iv_to_top.visibility = View.VISIBLE
                    } else {
                        iv_to_top.visibility = View.GONE
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!isFirst2) {
                    rv_stock_name.setOnScrollListener(null)
                    rv_stock_name.scrollBy(0, dy)
                }
                isFirst2 = false
            }
        }
        // Each list starts with its own mirroring listener. The listeners are detached and
        // reattached on the fly as scrolling starts and stops.
        rv_zixuan.setOnScrollListener(rightScroll)
        rv_stock_name.setOnScrollListener(leftScroll)


    }

    override fun onDestroy() {
        viewModel = null
        super.onDestroy()
    }

    /**
     * Returns a comparator result. With up 0 it gives 1 when data1 > data2 and -1 when data1 is
     * smaller, which sorts ascending. Any other up flips the signs to sort descending, and equal
     * values give 0. For example, 2.5 against 1.0 gives 1 with up 0 and -1 with up 1.
     */
    fun getSort(data1: Double, data2: Double, up: Int): Int {
        var i = 1;
        if (data1 > data2) {
            if (up != 0) {
                i = -1
            }
            return i
        } else if (data1 < data2) {
            if (up == 0) {
                i = -1
            }
        } else {
            i = 0
        }
        return i

    }
}

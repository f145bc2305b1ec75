/*
 * Fragment that lists T0 rows in a vertical RecyclerView, sorts them from two header taps and
 * reports the list's content height to a host callback. initData creates the adapter, and setData
 * then supplies the rows, keeps a copy of their order in historyData and measures the height. Taps
 * on tv_main and tv_up move through a three-step sort cycle and call sortList, which reorders data
 * in place or shows historyData again. onSupportVisible sends the last measured height again
 * whenever the fragment becomes visible.
 */
package com.garvetix.tougu.ui.skill.flowcapitalindex

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.garvetix.applibs.until.AppUntil
import com.garvetix.appmodule.base.ModuleFragment
import com.garvetix.appmodule.data.T0
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.FlowCapitalChildAdapter
import com.garvetix.tougu.ui.skill.dailylimitindex.DailyLimitViewModel
import kotlinx.android.synthetic.main.fragment_flow_child.*

import java.util.Collections
import java.util.Comparator

class FlowCapitalChildFragment : ModuleFragment() {
    private var param: MutableMap<String, Any> = mutableMapOf()
    private var data: MutableList<T0> = mutableListOf()
    /**
     * Holds the rows in the order setData received them, so the third tap can bring that order
     * back; each setData call appends to it.
     */
    private val historyData: MutableList<T0> = mutableListOf()
    private var flowCapitalChildAdapter: FlowCapitalChildAdapter? = null
    private var viewModel: DailyLimitViewModel? = null
    /**
     * Last height sent to onHeightChange; it stays 0 until setData has measured.
     */
    private var height = 0
    private var onHeightChange: OnHeightChange? = null
    override fun getContentId() = R.layout.fragment_flow_child
    override fun initView() {
        viewModel =
            AppUntil.obtainViewModel(this, DailyLimitViewModel::class.java)
        super.initView()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Does nothing before setData has stored a callback; after that it sends the cached height
        // again.
        onHeightChange?.changeHeight(height)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        ImmersionBar.getStatusBarHeight(this)


        rv_stock.layoutManager = LinearLayoutManager(this@FlowCapitalChildFragment.requireContext(), RecyclerView.VERTICAL, false)

        flowCapitalChildAdapter =
            FlowCapitalChildAdapter(this@FlowCapitalChildFragment.requireContext(),
                object : FlowCapitalChildAdapter.OnItemChildClickListener {
                    override fun YMEvent() {

                    }

                    override fun addOrRemoveOptional(
                        p: Int,
                        isSelect: Boolean,
                        stockCode: String,
                        stockName: String
                    ) {
                    }
                })
        // setData reaches the adapter through safe calls, so rows passed before this line are
        // stored but not shown.
        rv_stock.adapter = flowCapitalChildAdapter

        onViewClick()
    }


    // Sort state per column: 0 = unsorted, 1 = ascending, 2 = descending
    private var mainSortState = 0
    /**
     * Each column keeps its own state, so a tap on one column does not reset the other column's
     * cycle.
     */
    private var upSortState = 0

    private fun onViewClick() {
        tv_main.setOnClickListener {
            // First tap sorts ascending (up = 0), second sorts descending, third shows the
            // original order again.
            mainSortState = when (mainSortState) {
                0 -> {
                    sortList(1, 0)
                    1
                }
                1 -> {
                    sortList(1, 1)
                    2
                }
                else -> {
                    sortList(-1, 0)
                    0
                }
            }
        }

        tv_up.setOnClickListener {
            upSortState = when (upSortState) {
                0 -> {
                    sortList(2, 0)
                    1
                }
                1 -> {
                    sortList(2, 1)
                    2
                }
                else -> {
                    sortList(-1, 0)
                    0
                }
            }
        }
    }


    // column: 1 = net main flow, 2 = percent change, -1 = restore original order
    private fun sortList(column: Int, up: Int) {
        // Both arrows are cleared first and the comparator then sets the active one, so a list
        // with fewer than two rows never calls it and keeps rank_none.
        iv_main.setBackgroundResource(R.mipmap.rank_none)
        iv_up.setBackgroundResource(R.mipmap.rank_none)
        if (column != -1) {
            // data is the list passed to setData, so this sort also reorders the caller's list.
            Collections.sort(data, Comparator { o1: T0, o2: T0 ->
                when (column) {
                    1 -> {
                        if (up == 0) {
                            iv_main.setBackgroundResource(R.mipmap.rank_up)
                        } else {
                            iv_main.setBackgroundResource(R.mipmap.rank_down)
                        }
                        getSort(o1.netMain, o2.netMain, up)
                    }
                    2 -> {
                        if (up == 0) {
                            iv_up.setBackgroundResource(R.mipmap.rank_up)
                        } else {
                            iv_up.setBackgroundResource(R.mipmap.rank_down)
                        }
                        getSort(o1.pctChg, o2.pctChg, up)
                    }
                    else -> {
                        0
                    }
                }
            })
            flowCapitalChildAdapter?.setList(data)
            flowCapitalChildAdapter?.notifyDataSetChanged()
        } else {
            // data keeps its sorted order, so the next sort starts from that order and not from
            // historyData.
            flowCapitalChildAdapter?.setList(historyData)
            flowCapitalChildAdapter?.notifyDataSetChanged()
        }
    }


    override fun onDestroy() {
        viewModel = null
        super.onDestroy()
    }

    /**
     * up 0 gives ascending order. For example, 3.0 against 1.5 returns 1, so 1.5 comes first; with
     * up 1 it returns -1. NaN values compare as equal.
     */
    fun getSort(data1: Double, data2: Double, up: Int): Int {
        return if (data1 > data2) {
            when (up) {
                0 -> return 1
                else -> return -1
            }
        } else if (data1 < data2) {
            when (up) {
                0 -> return -1
                else -> return 1
            }

        } else 0
    }

    fun setData(data: MutableList<T0>, onHeightChange: OnHeightChange) {
        this.data = data
        for (i: T0 in data) {
            historyData.add(i)
        }
        this.onHeightChange = onHeightChange
        if (data.isNotEmpty()) {
            ll_empty.visibility = View.GONE
            flowCapitalChildAdapter?.setList(data)
            flowCapitalChildAdapter?.notifyDataSetChanged()
            // Measuring waits until the list has been laid out, and the listener removes itself so
            // that it runs only once.
            rv_stock?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    rv_stock?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    // measure(0,0) uses an unspecified size. Height is first-row height × row
                    // count + tab height + 70; for example, 120 px rows, 10 rows and a 90 px tab
                    // give 1360. A zero row height falls back to 200.
                    rv_stock?.getChildAt(0)?.measure(0,0)
                    ll_tab?.measure(0,0)
                    height = rv_stock?.getChildAt(0)?.measuredHeight ?: 0
                    if (height == 0) {
                        height = 200
                    } else {
                        height = height * data.size
                        height += ll_tab.measuredHeight + 70
                    }

                    onHeightChange.changeHeight(height)
                }
            })

        } else {
            // When the list is empty, the height of the empty view is reported at once, with no
            // wait for layout.
            ll_empty.visibility = View.VISIBLE
            ll_empty.measure(0, 0)
            height = ll_empty.measuredHeight
            onHeightChange.changeHeight(height)
        }
    }

    /**
     * Only changeHeight is called in this class.
     */
    interface OnHeightChange {
        fun changeHeight(height: Int)
        fun changeTab(position: Int)
    }

    override fun isCanShowStutus(): Boolean {
        return false
    }
}

/*
 * Displays one level bucket of nine-turn stock items in a list and keeps its order and follow
 * flags current. onRefreshLoad asks the view model for all current data. setAllData caches the
 * returned map, and setCurrentList picks the bucket whose key matches level, trims it and hands it
 * to the adapter. Pushed price updates patch matching rows and trigger a re-sort. Sorting runs on
 * a pool thread over a copy and is applied on the UI thread only if no newer sort or page-1 reset
 * has started, which sortGeneration tracks.
 */
package com.garvetix.tougu.ui.skill.change

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.vo.ToastData
import com.garvetix.appmodule.data.NineTurnItemData
import com.garvetix.appmodule.executor.PoolThread
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.appmodule.netty.data.elem.SubRespInsertElem
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.NineTurnMainAdapter
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

class NineTurnMainFragment : BaseNineTurnFragment<NineTurnItemData>() {
    private var isNotFirst = false
    /**
     * Map key of the bucket shown, always derived from showType and showItemIndex through the two
     * arrays below.
     */
    private var level = -9
    private var levelUpArr = intArrayOf(6, 7, 8, 9)
    private var levelDownArr = intArrayOf(-9, -8)
    private var allData: Map<String, MutableList<NineTurnItemData>> = HashMap()
    /**
     * Bumped by every sortList call and by page-1 reloads, so that a sort finishing late cannot
     * overwrite newer data.
     */
    private val sortGeneration = AtomicInteger()

    override fun initView() {
        resumeoad = true
        super.initView()
    }

    override fun initParam() {
        super.initParam()

        // For example, showType 1 with showItemIndex 2 gives levelUpArr[2] = 8, and showType 0
        // with index 1 gives -8.
        level = if (showType == 0) levelDownArr[showItemIndex] else levelUpArr[showItemIndex]
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        getNineTurnsUpdateTime()
    }

    override fun setHistoryList(list: MutableList<NineTurnItemData>?) {

    }

    private fun getNineTurnsUpdateTime() {
        if (viewModel != null) {
            viewModel?.getNineTurnsUpdateTime()
        }
    }

    override fun initAdapter(): BaseRvAdapter<NineTurnItemData> {
        val mAdapter = NineTurnMainAdapter(requireContext(), this, showType)
        mAdapter.setHasStableIds(true)
        baseRv?.adapter = mAdapter
        return mAdapter

    }

    /**
     * Kept so that onShowTypeChange can reselect a bucket without fetching again.
     */
    override fun setAllData(allData: Map<String, MutableList<NineTurnItemData>>) {
        this.allData = allData
    }

    override fun setCurrentList(data: Map<String, MutableList<NineTurnItemData>>?) {
        var list: MutableList<NineTurnItemData>? = mutableListOf()
        when (showType) {
            0 -> {
                when (level) {
                    -9 -> {
                        list = data?.get("-9")
                    }
                    -8 -> {
                        list = data?.get("-8")
                    }
                }
            }

            1 -> {
                when (level) {
                    6 -> {
                        list = data?.get("6")
                    }
                    7 -> {
                        list = data?.get("7")
                    }
                    8 -> {
                        list = data?.get("8")
                    }
                    9 -> {
                        list = data?.get("9")
                    }
                }
            }
        }
        // A missing key or a null map, or a level outside the arrays, ends up as an empty list.
        if (list == null) list = mutableListOf()
        if (mHistoryType == 0) {
            // Without permission only the notice is shown; otherwise a "view all" link appears for long lists
            val hasAuth = PreferenceUtil.getPreferenceByKeyBoolean("nine_turn_auth")
            if (hasAuth == true) {
                // If arguments is null, this comparison is null == false, so neither the link nor
                // the trimming below is applied.
                if (arguments?.getBoolean("isAll", false) == false) {
                    requireView().findViewById<TextView>(R.id.main_nine_turn_no_permission)
                        ?.visibility = View.GONE
                    // With 12 items and isAll false, the link reads "查看全部（12）" and the list is cut
                    // to 8 below.
                    if (list.size >= 8) {
                        requireView().findViewById<TextView>(R.id.main_nine_turn_more).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.main_nine_turn_more).text =
                            "查看全部（${list.size}）"
                    } else {
                        requireView().findViewById<TextView>(R.id.main_nine_turn_more).visibility =
                            View.GONE
                    }
                }
            } else {
                requireView().findViewById<TextView>(R.id.main_nine_turn_no_permission)
                    ?.visibility = View.VISIBLE
            }
            if (arguments?.getBoolean("isAll", false) == false) {
                if (list.size >= 8) {
                    list = list.subList(0, 8)
                }
            }
        }
        // sortList copies the adapter list after setListData, but insertStockList receives this
        // unsorted list.
        setListData(list)
        sortList()
        viewModel?.insertStockList(list)
    }

    override fun setCurrentErr(e: ApiException?) {
        super.setCurrentErr(e)
        refreshComplete()
    }

    override fun setTurnsUpdateTime(updateTime: String?) {
        // The update time goes only to a NineTurnMainActivity host; any other host ignores it.
        if (activity != null && activity!! is NineTurnMainActivity) {
            (activity as NineTurnMainActivity).setNoteInfoStr(updateTime)
        }

    }

    override fun dealTopPush(elem: PublicityElem?) {
        if (elem != null) {
            upDataItem(elem.stockCode, elem.stockClose, elem.showStockChange)
        }
    }

    /**
     * History inserts carry the code in target_id and prices under pub, unlike live pushes.
     */
    override fun dealTopHis(elem: SubRespInsertElem?) {
        if (elem != null) {
            upDataItem(elem.target_id, elem.pub.stockClose, elem.pub.showStockChange)
        }
    }

    override fun removeFollow(stockCode: String?) {
        if (TextUtils.isEmpty(stockCode)) {
            showDialog(ToastData(3, 1, "取消自选失败"))
        } else {
            showDialog(ToastData(3, 3, "已取消自选"))
            upDataFollow(stockCode, false)
        }
    }

    override fun addFollow(stockCode: String?) {
        if (stockCode == null) {
            showDialog(ToastData(3, 1, "添加自选失败"))
        } else {
            showDialog(ToastData(3, 3, "成功添加自选"))
            upDataFollow(stockCode, true)
        }
    }

    @Synchronized
    private fun upDataFollow(stockCode: String?, isFollow: Boolean) {
        if (TextUtils.isEmpty(stockCode)) return
        // Only the first row whose stock1 equals the code is updated.
        val list = (mAdapter as NineTurnMainAdapter).list
        var index = -1
        list.forEachIndexed { i, it ->
            if (index == -1 && it.stock1.equals(stockCode)) {
                index = i
            }
        }
        // upStat runs even when no row matched.
        if (mAdapter != null) {
            (mAdapter as NineTurnMainAdapter).upStat(stockCode!!)
        }
        if (index > -1) {
            list[index].optionalFlag = isFollow
            // The payload lets the adapter rebind only the follow state instead of the whole row.
            mAdapter?.notifyItemChanged(index, "upDataFollow")
        }
    }

    override fun onShowTypeChange(showType: Int, itemIndex: Int) {
        super.onShowTypeChange(showType, itemIndex)
        val mAdapter = mAdapter as NineTurnMainAdapter
        mAdapter.setType(showType)
        // Same mapping as initParam, reapplied for the new type and index before reselecting from
        // allData.
        level = if (showType == 0) levelDownArr[showItemIndex] else levelUpArr[showItemIndex]
        setCurrentList(allData)
    }

    override fun onSortChange(sortIndex: Int, reverse: Int) {
        super.onSortChange(sortIndex, reverse)
        sortList()
    }

    override fun onFollowChange(
        position: Int,
        stockCode: String,
        stockName: String,
        isFollow: Boolean
    ) {
        // isFollow is the current state, so true means the user is unfollowing.
        if (isFollow) {
            //取消自选
            viewModel?.removeItem(stockCode)
        } else {
            viewModel?.addItem(stockCode, stockName)
        }
    }


    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        if (pageIndex == 1) {
            mAdapter?.clear()
            // Invalidates any sort still running, so its result is not applied after the clear.
            sortGeneration.incrementAndGet()
            mAdapter?.notifyDataSetChanged()
            setHashData(false)
            showIsEmpty()
        }
        viewModel?.getAllCurrentNineTurns()
    }


    @Synchronized
    private fun upDataItem(
        stockCode: String,
        stockClose: Int,
        stockChange: Double
    ) {
        val mAdapter = mAdapter as NineTurnMainAdapter
        val list = mAdapter.list
        var index = -1
        list.forEachIndexed { i, it ->
            if (index == -1 && it.stock1.equals(stockCode)) {
                index = i
            }
        }
        if (index > -1) {
            list[index].stockClose = stockClose
            // The pushed change is scaled by 100, so 250 becomes 2.5.
            list[index].stockUpDown = stockChange / 100.0
            sortList()
        }
    }

    @Synchronized
    private fun sortList() {
        // @Synchronized only covers handing the task to the pool; the sort itself runs later on
        // another thread.
        // Sorts a copy taken here, so the adapter list is read and swapped only on the UI thread.
        val list = ArrayList(mAdapter?.list ?: return)
        // Each call takes a new number, and only the latest one can apply its result.
        val generation = sortGeneration.incrementAndGet()
        PoolThread.getInstance().executor.execute {
            try {
                // reverse 1 passes (1, -1) to compareNew; any other value passes (-1, 1).
                val returnOne = if (reverse == 1) 1 else -1
                val returnTwo = if (reverse == 1) -1 else 1
                list.sortWith(Comparator { before: NineTurnItemData?, after: NineTurnItemData? ->
                    return@Comparator before?.compareNew(after!!, reverse, sortIndex, returnOne, returnTwo) ?: 0
                })
                activity?.runOnUiThread {
                    // A later sortList or page-1 reload changes the counter, so this result is
                    // dropped.
                    if (generation == sortGeneration.get()) {
                        mAdapter?.setList(list)
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                // A sort that throws leaves the adapter unchanged.
                return@execute
            }
        }
    }


    override fun onSupportVisible() {
        // Skipped on the first show, because setCurrentList already inserted the list.
        if (isNotFirst) {
            if (mAdapter?.list != null && mAdapter!!.list.size > 0) {
                viewModel?.insertStockList(mAdapter?.list)
            }
        }

        super.onSupportVisible()

    }

    override fun onSupportInvisible() {
        // Marks that later shows must reinsert the list that removeStockAll cleared here.
        isNotFirst = true
        if (mAdapter?.list != null && mAdapter!!.list.size > 0) {
            viewModel?.removeStockAll()
        }

        super.onSupportInvisible()

    }

}

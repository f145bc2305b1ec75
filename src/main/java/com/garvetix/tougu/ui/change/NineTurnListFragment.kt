/*
 * Shows a paged history list whose sorting runs off the UI thread. A first-page refresh clears the
 * adapter and asks the view model for history at the current level; each page that arrives is
 * added to the adapter and then sorted. A show-type change resets paging, and a sort change
 * re-sorts. The sortGeneration counter is shared by refresh and sorting, so a background sort that
 * finishes after a newer refresh or sort is dropped.
 */
package com.garvetix.tougu.ui.change

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.net.ApiException
import com.garvetix.appmodule.data.NineTurnItemData
import com.garvetix.appmodule.executor.PoolThread
import com.garvetix.tougu.adapter.NineTurnListAdapter

class NineTurnListFragment : BaseNineTurnFragment<NineTurnItemData>() {

    /**
     * Sent with every history request; initParam and onShowTypeChange keep it in step with
     * showType.
     */
    private var level: Int = -9

    /**
     * Raised by each sort and each first-page refresh; a finished sort applies its list only if
     * nothing raised it since.
     */
    private var sortGeneration: Int = 0

    override fun initAdapter(): BaseRvAdapter<NineTurnItemData> {
        return NineTurnListAdapter(context!!, showType).also { baseRv?.adapter = it }
    }

    override fun initParam() {
        super.initParam()
        level = if (showType == 0) -1 * 9 else 9
    }

    override fun onShowTypeChange(showType: Int, itemIndex: Int) {
        super.onShowTypeChange(showType, itemIndex)

        level = if (showType == 0) -1 * 9 else 9
        resetRefreshLoad()
    }

    override fun setCurrentList(map: MutableMap<String, MutableList<NineTurnItemData>>?) {
    }

    override fun setHistoryList(list: List<NineTurnItemData>?) {
        refreshComplete()
        if (list == null) return

        // Without a page index from refreshLoad, the data is treated as page 1.
        setAdapterList(refreshLoad?.pageIndex ?: 1, list)
        sortHistoryList()
    }

    override fun setHistoryErr(e: ApiException?) {
        super.setHistoryErr(e)
        refreshComplete()
    }

    override fun onSortChange(sortIndex: Int, reverse: Int) {
        super.onSortChange(sortIndex, reverse)
        sortHistoryList()
    }

    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        if (pageIndex == 1) {
            // Stops a sort that is still running from putting old rows back after the clear.
            sortGeneration++
            mAdapter?.clear()
            mAdapter?.notifyDataSetChanged()

            setHashData(false)
            showIsEmpty()
        }

        viewModel?.getHistoryNineTurns(mPageType, level, pageIndex, pagerCount)
    }

    // Sorts a copy of the adapter list on a worker thread, then hands it back on the UI thread
    private fun sortHistoryList() {
        val list = ArrayList(mAdapter!!.list)
        val generation = ++sortGeneration
        PoolThread.getInstance().executor.execute {
            val returnOne = if (reverse == 1) 1 else -1
            val returnTwo = if (reverse == 1) -1 else 1
            // With reverse 1, returnOne is 1 and returnTwo is -1, and otherwise they swap; a null
            // element compares as equal.
            list.sortWith(Comparator { data, dataNext -> data?.compare(dataNext, reverse, sortIndex, returnOne, returnTwo) ?: 0
            })

            activity?.runOnUiThread {
                if (generation != sortGeneration) return@runOnUiThread
                mAdapter?.apply {
                    setList(list)
                    notifyDataSetChanged()
                }
            }
        }
    }
}

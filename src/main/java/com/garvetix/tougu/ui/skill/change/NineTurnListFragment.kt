/*
 * Shows a paged history list that the view model fills and that is re-sorted after every page and
 * every sort change. A page-1 refresh clears the adapter before it requests data. The
 * sortGeneration counter is shared by refresh and sorting, so a finished sort is published only if
 * no newer refresh or sort has started since.
 */
package com.garvetix.tougu.ui.skill.change

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.net.ApiException
import com.garvetix.appmodule.data.NineTurnItemData
import com.garvetix.appmodule.executor.PoolThread
import com.garvetix.tougu.adapter.NineTurnListAdapter

class NineTurnListFragment : BaseNineTurnFragment<NineTurnItemData>() {
    /**
     * Level sent with every history request: -9 when showType is 0 and 9 otherwise. It is set
     * again in initParam and on each show-type change.
     */
    private var level: Int = -9

    private var sortGeneration: Int = 0

    override fun initAdapter(): BaseRvAdapter<NineTurnItemData> {
        val mAdapter = NineTurnListAdapter(requireContext(), showType)
        baseRv?.adapter = mAdapter
        return mAdapter
    }

    override fun initParam() {
        super.initParam()
        level = if (showType == 0) -9 else 9
    }

    override fun onShowTypeChange(showType: Int, itemIndex: Int) {
        super.onShowTypeChange(showType, itemIndex)
        level = if (showType == 0) -9 else 9
        // Restarts paging so the list reloads with the new level.
        resetRefreshLoad()
    }

    override fun setCurrentList(map: Map<String, MutableList<NineTurnItemData>>?) {}
    override fun setHistoryList(list: MutableList<NineTurnItemData>?) {
        refreshComplete()
        if (null != list) {
            // Falls back to page 1 when there is no refresh helper.
            setAdapterList(refreshLoad?.pageIndex ?: 1, list)
            sortHistoryList()
        }
    }

    override fun setHistoryErr(exception: ApiException?) {
        super.setHistoryErr(exception)
        refreshComplete()
    }

    override fun onSortChange(sortIndex: Int, reverse: Int) {
        super.onSortChange(sortIndex, reverse)
        sortHistoryList()
    }

    override fun onRefreshLoad(pageIndex: Int, pagerCount: Int) {
        if (pageIndex == 1) {
            // Bumps the generation so a sort still running over the old pages cannot overwrite the
            // cleared list.
            sortGeneration++
            mAdapter?.clear()
            mAdapter?.notifyDataSetChanged()
            setHashData(false)
            showIsEmpty()
        }
        viewModel?.getHistoryNineTurns(mPageType, level, pageIndex, pagerCount)
    }

    // Sorts a copy of the adapter list off the main thread, then publishes it on the UI thread
    private fun sortHistoryList() {
        // Sorts a copy so the adapter's list is never read or reordered off the UI thread; the copy
        // replaces it on the UI thread.
        val list: ArrayList<NineTurnItemData> = ArrayList(mAdapter!!.list)
        // For example, if this sort takes generation 4 and a page-1 refresh then raises the
        // counter to 5, the UI-thread check drops the sorted copy.
        val generation = ++sortGeneration
        PoolThread.getInstance().executor.execute {
            // With reverse 1 the pair is (1, -1). Any other value swaps it to (-1, 1).
            val returnOne = if (reverse == 1) 1 else -1
            val returnTwo = if (reverse == 1) -1 else 1
            list.sortWith { d1, d2 ->
                d1?.compare(d2, reverse, sortIndex, returnOne, returnTwo) ?: 0
            }
            activity?.runOnUiThread {
                if (generation != sortGeneration) return@runOnUiThread
                mAdapter?.list = list
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

}

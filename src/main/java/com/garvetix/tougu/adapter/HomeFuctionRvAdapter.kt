/*
 * Binds each RecyclerView row, whose item is a list of HomeBannerData, into a grid that is laid
 * out in two rows. Each bind creates a new HomeFunctionAdapter, sets the grid's column count from
 * the list size, sizes the row container and then pushes the list into the inner adapter. Taps on
 * items that HomeFunctionAdapter does not handle itself are passed to
 * SetOnPageChangeListener.onDataClick. When the grid gains focus, the row's position is reported
 * through onPageChange.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.view.MyGridView
import com.garvetix.tougu.R
import com.garvetix.tougu.data.HomeBannerData

class HomeFuctionRvAdapter(context: Context, onPageChangeListener: SetOnPageChangeListener) :
    BaseRvAdapter<List<HomeBannerData>>(context, R.layout.item_home_function) {

    /**
     * This listener is read later by the inner click callback and by the grid's focus listener.
     */
    private var onPageChangeListener: SetOnPageChangeListener? = onPageChangeListener

    override fun convert(holder: ItemView?, item: List<HomeBannerData>, position: Int, itemCount: Int) {
        val context = mContext
        // A fresh inner adapter is built on every bind. If mContext is null it stays null, so the
        // grid gets no adapter and the later setList and notify calls are skipped through the safe
        // calls.
        val adapter: HomeFunctionAdapter? = if (context != null) {
            HomeFunctionAdapter(context, object : HomeFunctionAdapter.OnFunctionClick {
                override fun functionClick(data: HomeBannerData) {
                    onPageChangeListener?.onDataClick(data)
                }
            })
        } else {
            null
        }
        holder?.getView<MyGridView>(R.id.item_home_function)?.apply {
            this.adapter = adapter
        }
        holder?.getView<MyGridView>(R.id.item_home_function)?.apply {
            // items are laid out in two rows
            val childCount = if (item.size % 2 == 0) {
                item.size / 2
            } else {
                item.size / 2 + 1
            }
            // The column count is the size divided by two, rounded up. For example, 5 items give
            // 5/2+1 = 3 columns, which fill a row of 3 and a row of 2. An empty list gives 0.
            numColumns = childCount
        }
        // Row 0 fills its parent in both directions. Every other row uses wrap-content width and
        // match-parent height.
        val highHeight =
            if (position == 0) LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) else {
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    val childCount = if (item.size % 2 == 0) {
                        item.size / 2
                    } else {
                        item.size / 2 + 1
                    }
                    holder?.getView<LinearLayout>(R.id.ll_item)?.apply {
                        // The minimum width is dimen_110px times the column count, so 3 columns
                        // need three times that dimension. It is set on ll_item while the params
                        // are being built, and those params are then assigned to the same view
                        // below.
                        minimumWidth =
                            mContext!!.resources.getDimensionPixelOffset(R.dimen.dimen_110px) * childCount
                    }
                }
            }
        holder?.getView<LinearLayout>(R.id.ll_item)?.apply {
            layoutParams = highHeight
        }
        // toMutableList hands the inner adapter its own new list, and notifyDataSetChanged makes
        // the grid redraw from it.
        adapter?.setList(item.toMutableList())
        adapter?.notifyDataSetChanged()
        holder?.getView<LinearLayout>(R.id.ll_item)?.apply {
            invalidate()
        }
        holder?.getView<LinearLayout>(R.id.ll_item)?.apply {
            // Both measure specs are 0, which means UNSPECIFIED mode, so the row is measured at
            // the natural size of its content.
            measure(0, 0)
        }
        holder?.getView<MyGridView>(R.id.item_home_function)?.apply {
            onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        // The position is captured at bind time, so it reports the row this grid
                        // was last bound for.
                        onPageChangeListener?.onPageChange(position)
                    }
                }
        }
    }

    interface SetOnPageChangeListener {
        fun onPageChange(position: Int)
        fun onDataClick(data: HomeBannerData)
    }
}

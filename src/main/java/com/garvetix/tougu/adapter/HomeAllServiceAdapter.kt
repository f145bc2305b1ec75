/*
 * Binds each service group to a row that holds a title and a grid of icons. On every bind it
 * builds a new HomeAllSeriviceItemAdapter, fills it with a copy of the group's icons and sends
 * icon taps on to the SetOnPageChangeListener given at construction. The same listener also gets
 * the row's position whenever that row's grid gains focus. Only the last row gets extra bottom
 * padding.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.view.MyGridView
import com.garvetix.tougu.R
import com.garvetix.tougu.data.AllQuickData
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.utils.DisplayUtil

// 首页-所有服务
class HomeAllServiceAdapter(context: Context, private var onPageChangeListener: SetOnPageChangeListener) :
    BaseRvAdapter<AllQuickData>(context, R.layout.item_home_all_serive) {

    override fun convert(holder: ItemView?, item: AllQuickData, position: Int, itemCount: Int) {
        // mAdapter is null when mContext is null; the grid then gets a null adapter and the list
        // calls below are skipped.
        val mAdapter =
            mContext?.let {
                HomeAllSeriviceItemAdapter(it, object : HomeAllSeriviceItemAdapter.OnQuickEnterListener {
                    override fun quickEnter(homeBannerData: HomeBannerData) {
                        onPageChangeListener?.quickEnter(homeBannerData)
                    }
                })
            }
        val gv = holder?.getView<MyGridView>(R.id.item_home_function)
        if (gv == null) {
            throw NullPointerException("null cannot be cast to non-null type com.garvetix.applibs.view.MyGridView")
        }
        // 最后一项底部留出空白
        val bottomPadding: Int = if (position + 1 == getItemCount()) {
            DisplayUtil.dpToPxInt(100)
        } else {
            0
        }
        // Padding is set on every bind, 0 included, so a recycled view that was last before does
        // not keep its 100dp gap; with 5 groups only position 4 gets it.
        gv.setPadding(0, 0, 0, bottomPadding)
        gv.adapter = mAdapter
        holder?.getView<TextView?>(R.id.tv_title)?.text = item.type.name
        // toMutableList hands the item adapter a new list, so changes it makes don't touch
        // item.icons.
        mAdapter?.setList(item.icons.toMutableList())
        mAdapter?.notifyDataSetChanged()

        // The bind-time position is captured, and only gaining focus (hasFocus true) reports the page.
        holder?.getView<MyGridView?>(R.id.item_home_function)?.onFocusChangeListener =
            object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View?, hasFocus: Boolean) {
                    if (hasFocus) {
                        onPageChangeListener?.onPageChange(position)
                    }
                }
            }
    }

    /**
     * onPageChange receives the row index from the focus listener, and quickEnter receives the
     * tapped icon's data.
     */
    interface SetOnPageChangeListener {
        fun onPageChange(position: Int)
        fun quickEnter(homeBannerData: HomeBannerData)
    }
}

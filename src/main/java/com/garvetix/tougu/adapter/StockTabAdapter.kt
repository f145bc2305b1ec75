/*
 * Renders StockLabel tabs in a list, draws the selected one with an indicator and darker text, and
 * reports taps to a StockItemSelectListener by position.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.StockLabel
import com.garvetix.tougu.R

class StockTabAdapter(context: Context, itemSelectListener: StockItemSelectListener) : BaseRvAdapter<StockLabel>(context, R.layout.item_king_tab) {
    private var itemSelectListener: StockItemSelectListener? = itemSelectListener

    override fun convert(holder: ItemView?, item: StockLabel, position: Int, itemCount: Int) {
        val tv_hot = holder?.getView<TextView>(R.id.tv_hot1)
        tv_hot?.text = item.labelName?:""
        // The unselected colour is set on every bind, so a recycled view that was selected earlier
        // drops the darker colour.
        tv_hot?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_50))

        if (item.select) {
            holder?.getView<View>(R.id.view_hot)?.visibility = View.VISIBLE
            tv_hot?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_80))
        } else {
            holder?.getView<View>(R.id.view_hot)?.visibility = View.GONE
        }
        // Reports the position captured at bind time. This adapter never changes item.select, so
        // the highlight moves only after the data is updated and rebound.
        holder?.getView<LinearLayout>(R.id.ll_item)?.setOnClickListener { itemSelectListener?.select(position) }

    }
}

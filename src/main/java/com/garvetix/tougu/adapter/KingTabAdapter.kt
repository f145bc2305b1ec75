/*
 * Binds the label tab bar. Each StockLabel shows its labelName; the selected one shows the
 * indicator view and the darker text color, while the others hide the indicator and use the
 * lighter color. A tap only reports its position to ItemSelectListener, and this adapter never
 * changes a select flag itself.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.StockLabel
import com.garvetix.tougu.R

/**
 * description: 自选股顶部Tab栏适配器
 *
 */
class KingTabAdapter(context: Context, private var itemSelectListener: ItemSelectListener) :
    BaseRvAdapter<StockLabel>(context, R.layout.item_stock_tab) {

    override fun convert(holder: ItemView?, item: StockLabel, position: Int, itemCount: Int) {
        holder?.getView<TextView>(R.id.tv_hot1)?.let {
            it.text = item.labelName ?: ""
        }
        if (item.select) {
            holder?.getView<View>(R.id.view_hot)?.visibility = View.VISIBLE
            holder?.getView<TextView>(R.id.tv_hot1)
                ?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_80))

        } else {
            holder?.getView<View>(R.id.view_hot)?.visibility = View.GONE
            holder?.getView<TextView>(R.id.tv_hot1)
                ?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_40))
        }

        holder?.itemView?.setOnClickListener {
            // position is the value captured when this tab was bound.
            itemSelectListener?.select(position)
        }

    }

}

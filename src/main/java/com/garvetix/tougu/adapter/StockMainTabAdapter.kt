/*
 * Binds HomeVipData tab labels. The selected item shows its indicator view and white text, while
 * the others hide the indicator and use the white_80 color. Tapping any row reports its position
 * to the ItemSelectListener given at construction.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.view.View
import android.widget.TextView

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.HomeVipData
import com.garvetix.tougu.R

class StockMainTabAdapter(context: Context, itemSelectListener: ItemSelectListener) : BaseRvAdapter<HomeVipData>(context, R.layout.item_stock__main_tab) {
    private var itemSelectListener: ItemSelectListener? = null

    init {
        this.itemSelectListener = itemSelectListener;
    }

    override fun convert(holder: ItemView?, item: HomeVipData, position: Int, count: Int) {
        val textView: TextView? = holder?.getView(R.id.tv_hot1) as TextView?
        textView?.setText(item.name ?: "")

        if (item.select) {
            holder?.getView<View>(R.id.view_hot)?.setVisibility(View.VISIBLE);
            (holder?.getView(R.id.tv_hot1) as TextView?)?.setTextColor(mContext!!.getResources().getColor(R.color.white))
        } else {
            holder?.getView<View>(R.id.view_hot)?.setVisibility(View.GONE);
            (holder?.getView(R.id.tv_hot1) as TextView?)?.setTextColor(mContext!!.getResources().getColor(R.color.white_80))
        }
        // The click reports the position captured at bind time; the adapter never changes select
        // flags itself, so the display only changes once the flags are updated and the rows are
        // rebound.
        holder?.itemView?.setOnClickListener {
            if (itemSelectListener != null) {
                itemSelectListener!!.select(position)
            }
        }

    }

    interface ItemSelectListener {
        fun select(position: Int)
    }
}

/*
 * Renders second-level column tabs with single selection, kept in each StockHotColumn's select
 * flag. A tap clears every flag, marks the tapped item, redraws the list and then reports the
 * position to SecondItemSelectListener.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.tougu.R
import com.garvetix.tougu.data.StockHotColumn

class SecondColumnsTabAdapter(context: Context,itemSelectListener:SecondItemSelectListener): BaseRvAdapter<StockHotColumn>(context,
    R.layout.item_second_tab) {

    private var itemSelectListener= itemSelectListener

    override fun convert(holder: ItemView?, item: StockHotColumn, position: Int, itemCount: Int) {
        (holder?.getView(R.id.tv_hot1) as TextView?)?.text = item.name

        // Both branches set visibility, typeface and colour, because a recycled row may still show
        // the other state.
        if (item.select) {


            holder?.getView<View>(R.id.view_hot)?.visibility = View.VISIBLE
            holder?.getView<View>(R.id.view_hot)?.setBackgroundResource(R.color.blue)
            (holder?.getView(R.id.tv_hot1) as TextView?)?.setTypeface(Typeface.DEFAULT_BOLD)

            (holder?.getView(R.id.tv_hot1) as TextView?)?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_85))
        } else {
            holder?.getView<View>(R.id.view_hot)?.visibility = View.GONE
            (holder?.getView(R.id.tv_hot1) as TextView?)?.setTypeface(Typeface.DEFAULT)
            (holder?.getView(R.id.tv_hot1) as TextView?)?.setTextColor(mContext!!.resources.getColor(R.color.black_000000_60))
        }

            holder?.itemView?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Flags are reset before the tapped one is set, so only the tapped item stays
                // selected.
                for (column in mData!! ) {
                    column.select = false
                }
                mData?.get(position)?.select=true
                // The full redraw runs before the callback, so the listener sees the updated
                // flags. The position used here is the one captured when the row was bound.
                this@SecondColumnsTabAdapter?.notifyDataSetChanged()
                itemSelectListener?.select(position)
            }

        })

    }
}

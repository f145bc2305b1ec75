/*
 * Fills the item_today_hot row from a MessageRecord: its title goes in the column label, its
 * content and creation time in their own text views. Only the column label's colour changes with
 * the record's state.
 */
package com.garvetix.tougu.ui.message.adapter.stockpool

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.MessageRecord
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.message.adapter.StockMessageAdapter

/**
 * 推荐股
 */
class OldViewHolder(context: Context, parent: ViewGroup) : StockPoolBaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_today_hot, parent, false)) {

    override fun onConvert(holder: ItemView?, item: MessageRecord, position: Int, itemCount: Int, readListener: StockMessageAdapter.ReadListener?) {
        val tvColumn = holder?.getView<TextView>(R.id.tv_column)
        holder?.getView<TextView>(R.id.tv_content)?.text = item.content
        tvColumn?.text = item.title
        holder?.getView<TextView>(R.id.tv_time)?.text = item.createTime

        // A null state, or any value other than 1, takes the darker branch. For example, state 1
        // gives the half-transparent #80000000 and state 0 gives the more opaque #CC000000.
        if (item.state != null && item.state == 1) {
            tvColumn?.setTextColor(Color.parseColor("#80000000"))
        } else {
            tvColumn?.setTextColor(Color.parseColor("#CC000000"))
        }
    }
}

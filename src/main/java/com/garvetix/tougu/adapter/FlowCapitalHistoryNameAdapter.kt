/*
 * Binds a Usual item's name and date into a compact row and, when the row is tapped, opens
 * StockLineActivity for that stock through the same StockData path as FlowCapitalHistoryAdapter.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.Usual
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity

class FlowCapitalHistoryNameAdapter (context: Context, private var setOnItemClickListener: OnItemChildClickListener): BaseRvAdapter<Usual>(
        context, R.layout.item_flow_history_name) {

    private var type: Int = 0

    /**
     * Ids equal the position, so they change when items move.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    interface OnItemChildClickListener {
        fun addOrRemoveOptional(position: Int, remove: Boolean, stock: String, stockName: String)
        fun YMEvent()
    }

    override fun convert(holder: ItemView?, item: Usual, position: Int, itemCount: Int) {
        holder?.getView<TextView>(R.id.tv_stock_name)?.setText(item.name)
        holder?.getView<TextView>(R.id.tv_stock_gegu)?.setText(item.date)
        // The listener is rebound on every bind, so a recycled row opens the stock it currently
        // shows.
        holder?.itemView?.setOnClickListener {
            var stock = StockData(item.code, item.name, -1)
            StockLineActivity.toStockLine(mContext,stock)
        }
    }
}

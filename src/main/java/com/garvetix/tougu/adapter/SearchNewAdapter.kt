/*
 * Binds each HotStockData row of a search list to a title showing its stock name, and makes the
 * whole row open StockLineActivity for that stock.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.HotStockData
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity

class SearchNewAdapter(context: Context) :
    BaseRvAdapter<HotStockData>(context, R.layout.item_new_search) {


    private var bgRadius: Float = context.resources.getDimension(R.dimen.dimen_5px)

    override fun convert(holder: ItemView?, item: HotStockData, position: Int, itemCount: Int) {
        holder?.getView<TextView>(R.id.search_list_item_title)?.text = item.stockName
        // The StockData is built inside the click handler from the bound item, so each row opens
        // the stock it currently shows.
        holder?.itemView.setOnAntiShakeClickListener {
            val data = StockData(item.stock, item.stockName)
            StockLineActivity.toStockLine(mContext, data)
        }
    }
}

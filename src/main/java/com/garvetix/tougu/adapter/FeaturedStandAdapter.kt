/*
 * Binds each FeaturedStand to a row showing the stock name, the code and market split out of the
 * stock string, the entry price and the maximum increase. Tapping the stock info block opens
 * StockLineActivity with a StockData built from the item, and tapping the featured block opens a
 * FeaturedStockMsgDialog holding the item's single message.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.FeaturedStand
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.rxviews.setOnAntiShakeClickListener
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.weiget.dialog.FeaturedStockMsgDialog

class FeaturedStandAdapter(
    context: Context
) : BaseRvAdapter<FeaturedStand>(context, R.layout.item_featured_stand) {

    override fun convert(holder: ItemView?, item: FeaturedStand, position: Int, itemCount: Int) {
        holder?.getView<TextView>(R.id.tv_stock_name)?.setText(item.stockName)

        // item.stock must contain a dot. For example, "123456.AB" splits into ["123456", "AB"], so
        // index 1 fills the area and index 0 fills the code.
        var stock = item.stock.split(".")
        holder?.getView<TextView>(R.id.tv_stock_area)?.setText(stock[1])
        holder?.getView<TextView>(R.id.tv_stock_code)?.setText(stock[0])
        // The price is fixed to two decimals, so 12.3 shows as "12.30". The decimal separator
        // follows the device's default locale.
        holder?.getView<TextView>(R.id.tv_in_price)?.setText(String.format("%.2f", item.inPrice))
        holder?.getView<TextView>(R.id.tv_max_increase)?.setText("+${item.maxIncrease}%")

        holder?.getView<LinearLayout>(R.id.ll_stock_info)?.setOnAntiShakeClickListener {
            StockLineActivity.toStockLine(mContext, StockData(item.stock,item.stockName,-1))
        }

        holder?.getView<LinearLayout>(R.id.ll_featured_stock).setOnAntiShakeClickListener {
            var dialog= FeaturedStockMsgDialog(mContext!!)
            // The dialog takes a list, so the one message is wrapped in a single-element list.
            dialog.setList(arrayListOf(item.imMsgVo))
            dialog.show()
        }
    }

}

/*
 * Binds each NineTurnItemData row with its stock name, end time, formatted price and up/down text,
 * and hides the divider on the last row. Text colours follow the sign of two values: nineRiseFall
 * sets the price colour and threeRiseFall sets the member text colour. Positive gives red,
 * negative gives green, and zero or null gives gray. Tapping a row opens StockLineActivity with a
 * StockData built from item.stock and item.stockName.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color

import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.data.NineTurnItemData
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity

class NineTurnListAdapter(context: Context, private var showType: Int = 0) :
    BaseRvAdapter<NineTurnItemData>(context, R.layout.nine_turn_list_list_item) {
    private var redTvColor = Color.parseColor("#D2463D")

    private var greenTvColor = Color.parseColor("#51A74C")

    /**
     * Color.parseColor reads an eight-digit string as AARRGGBB, so this is black at alpha d9 out
     * of ff.
     */
    private var grayTvColor = Color.parseColor("#d9000000")

    override fun convert(holder: ItemView?, item: NineTurnItemData, position: Int, itemCount: Int) {
        holder?.setText(R.id.nine_turn_list_list_item_name, item.stockName)
        holder?.setText(R.id.nine_turn_list_list_item_time, item.endTime)
        // With 5 items, only position 4 hides the divider and every other position shows it.
        if (position == itemCount - 1) {
            holder?.setVisible(R.id.nine_turn_list_list_item_line, false)
        } else {
            holder?.setVisible(R.id.nine_turn_list_list_item_line, true)
        }
        // For example, a positive value gives red, a negative one gives green, and 0 or null both
        // fall through to gray.
        val priceColor: Int = item.nineRiseFall?.let {
            if (it > 0) {
                redTvColor
            } else if (it < 0) {
                greenTvColor
            } else {
                grayTvColor
            }
        } ?: grayTvColor

        // The member colour comes from threeRiseFall, not nineRiseFall, so price and member can
        // differ in colour on the same row.
        val nineColor: Int = item.threeRiseFall?.let {
            if (it > 0) {
                redTvColor
            } else if (it < 0) {
                greenTvColor
            } else {
                grayTvColor
            }
        } ?: grayTvColor

        val price: String = item.getPriceStr()
        val member: String = item.getUpDownStr()

        holder?.setText(R.id.nine_turn_list_list_item_price, price)
        holder?.setText(R.id.nine_turn_list_list_item_member, member)
        holder?.setTextColor(R.id.nine_turn_list_list_item_price, priceColor)
        holder?.setTextColor(R.id.nine_turn_list_list_item_member, nineColor)
        holder?.itemView?.setOnClickListener {
            // A new StockData is built on each tap from the item bound to this row.
            val stockData = StockData(item.stock, item.stockName)
            StockLineActivity.toStockLine(mContext,stockData)
        }
    }
}

/*
 * Binds the quote column of a followed-stock list, showing the last price and a percentage change
 * on a colored badge. Values come from the attached quote only when its code equals the item's
 * stock code. setList hands rows to BaseRvAdapter and keeps the caller's list reference. Rows
 * without a matching quote are blanked. Each row's info area opens StockLineActivity, and its add
 * control opens the search page.
 */
package com.garvetix.tougu.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.chart.util.NumberUtil
import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.ui.search.SearchPageActivity

class OptionalDataRvChangeAdapter constructor(context: Context, listener: OptionalDataActionListener) : BaseRvAdapter<FollowItem>(context, R.layout.optional_item) {
    private var showData = mutableListOf<FollowItem>()
    private var listener: OptionalDataActionListener
    var stats:Map<String, Boolean> = HashMap()
    private var grayTvColor: Int = 0

    init {
        this.listener = listener
    }

    override fun setList(mList: List<FollowItem>?) {
        super.setList(mList)
        this.showData = mList as MutableList<FollowItem>
        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: ItemView?, item: FollowItem, position: Int, itemCount: Int) {

        if (super.getItemCount() == 0) {
            holder?.setVisible(R.id.optional_item_info, false)
        } else {
            holder?.setVisible(R.id.optional_item_info, true)
        }

        if (item.publicityElem != null && item.stock == item.publicityElem!!.stockCode) {
            var backgroundRes = 0
            var sign = ""
            // The badge follows stockChange: above zero it is red with a "+" prefix, below zero it
            // is green, and at zero it is gray.
            if (item.publicityElem?.stockChange!! > 0) {
                backgroundRes = R.drawable.bg_red_ef4032_5radius
                sign = "+"
            } else {
                backgroundRes = if (item.publicityElem?.stockChange!! < 0) {
                    R.drawable.bg_green_2bb02b_5radius
                } else {
                    R.drawable.bg_gray_5e5e5e_5radius
                }
            }
            holder?.setText(R.id.optional_item_price, NumberUtil.formatToCeil(item.publicityElem!!.stockClose.toDouble(), 100.0))
            // The change is formatted with 10000.0 where the price uses 100.0, and it gets a "%"
            // suffix.
            holder?.setText(R.id.optional_item_member, sign + NumberUtil.formatToCeil(item.publicityElem!!.stockChange.toDouble(), 10000.0) + "%")
            holder?.setBackgroundRes(R.id.optional_item_member, backgroundRes);

            holder?.getView<LinearLayout>(R.id.optional_item_info)?.setOnClickListener {
                var data = StockData(item.publicityElem!!.stockCode, item.publicityElem!!.stockName, -1)
                StockLineActivity.toStockLine(mContext, data)
            }
        } else {
            // Row views are recycled, so this branch clears the texts, resets the badge to gray
            // and removes the click listener. Otherwise a row would keep the previous stock's
            // values and open that stock's chart.
            holder?.setText(R.id.optional_item_price, "")
            holder?.setText(R.id.optional_item_member, "")
            holder?.setBackgroundRes(R.id.optional_item_member, R.drawable.bg_gray_5e5e5e_5radius)
            holder?.getView<LinearLayout>(R.id.optional_item_info)?.setOnClickListener(null)
        }

        holder?.getView<TextView>(R.id.optional_item_add)?.setOnClickListener {
            SearchPageActivity.toSearch(holder?.context)
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}

/*
 * Binds plate grid cells from PlateVO: name, change percent colored by its sign, and leader name,
 * with the right divider hidden on every third cell. Tapping a cell builds a StockData from its
 * code, its name and the adapter's stockType, then opens PagePlateRedientActivity.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.chart.util.NumberUtil
import com.garvetix.appmodule.data.PlateVO
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.plate.PagePlateRedientActivity

class PlateTabItemAdapter(mContext: Context, private var stockType: Int) : BaseRvAdapter<PlateVO>(mContext, R.layout.plate_tab_item_item) {
    private val redTvColor = Color.parseColor("#f44336")
    private val greenTvColor = Color.parseColor("#109830")
    private val grayTvColor = Color.parseColor("#333333")

    // Swaps type 0 and 1; other values are kept as given
    fun setStockType(stockType: Int) {
        // Only this setter swaps the values; the constructor stores stockType unchanged.
        this.stockType = stockType
        if (stockType == 0)
            this.stockType = 1
        else if (stockType == 1)
            this.stockType = 0
    }

    override fun convert(holder: ItemView?, item: PlateVO, position: Int, itemCount: Int) {
        holder?.setText(R.id.plate_tab_item_item_name, item.name)
        var percentTvColor = grayTvColor
        var percentStr = ""
        // Positive increase gets redTvColor and a "+", negative gets greenTvColor, and zero stays
        // grayTvColor.
        if (item.increase > 0) {
            percentTvColor = redTvColor
            percentStr = "+"
        }else if (item.increase < 0) {
            percentTvColor = greenTvColor
        }
        // Positions 2, 5, 8 and so on end a group of three, so their right divider is GONE; all
        // other cells reset it to VISIBLE because cells are recycled.
        if (position % 3 == 2) {
            holder?.getView<View>(R.id.line_right)?.visibility = View.GONE
        } else {
            holder?.getView<View>(R.id.line_right)?.visibility = View.VISIBLE
        }
        percentStr += "${NumberUtil.formatToCeil(item.increase.toDouble(),100.00)}%"
        holder?.setText(R.id.plate_tab_item_item_percent, percentStr)
        holder?.setTextColor(R.id.plate_tab_item_item_percent, percentTvColor)
        holder?.setText(R.id.plate_tab_item_item_desc, item.leaderName)
        holder?.itemView?.setOnClickListener {
            // stockType is read at tap time, so a later setStockType changes what already bound
            // cells open.
            val stockData = StockData(item.code, item.name, stockType)
            PagePlateRedientActivity.toPlateRedient(mContext, stockData)
        }


    }
}

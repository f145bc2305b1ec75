/*
 * Binds plate constituent rows. Each CategoryRankChildItemElem shows name, display code, price,
 * change percent and an optional tag from StockHelper, with price and percent colored by the sign
 * of upChange. Tapping a row opens StockLineActivity for that element's stockData.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.chart.util.NumberUtil
import com.garvetix.appmodule.netty.data.elem.CategoryRankChildItemElem
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.utils.StockHelper

class PagePlateRedientAdapter(mContext: Context?) : BaseRvAdapter<CategoryRankChildItemElem>(mContext, R.layout.plate_redient_item) {
    private val redTvColor = Color.parseColor("#ED461A")
    private val greenTvColor = Color.parseColor("#51A74C")
    private val grayTvColor = Color.parseColor("#333333")
    override fun convert(holder: ItemView?, item: CategoryRankChildItemElem, position: Int, itemCount: Int) {
        var stockName = item.stockName
        if (TextUtils.isEmpty(stockName)) stockName = "--"
        holder?.setText(R.id.plate_redient_item_name, stockName)
        holder?.setText(R.id.plate_redient_item_code, item.showStockCode)
        var nowPriceTvColor = grayTvColor
        // Price color follows upChange, not price: an upChange of 0 leaves the price grayTvColor
        // whatever its value.
        if (item.upChange > 0) nowPriceTvColor = redTvColor else if (item.upChange < 0) nowPriceTvColor = greenTvColor
        holder?.setText(R.id.plate_redient_item_price, NumberUtil.formatToCeil(item.price.toDouble(), 100.00))

        var percentTvColor = grayTvColor
        var percentStr = ""
        // Positive change gets redTvColor and a "+" prefix, negative gets greenTvColor, and zero
        // stays grayTvColor with no prefix.
        if (item.upChange > 0) {
            percentTvColor = redTvColor
            percentStr = "+"
        }else if (item.upChange < 0) {
            percentTvColor = greenTvColor
        }
        percentStr += "${NumberUtil.formatToCeil(item.upChange.toDouble(),100.00)}%"
        // 标签
        val tag = StockHelper.getStockTag(item.stockCode)
        // Visibility is set in both branches because a recycled row may still show a tag from an
        // earlier stock.
        if (TextUtils.isEmpty(tag)) {
            holder?.setVisible(R.id.plate_redient_item_tag, false)
        } else {
            holder?.setVisible(R.id.plate_redient_item_tag, true)
            holder?.setText(R.id.plate_redient_item_tag, tag)
        }
        holder?.setText(R.id.plate_redient_item_member, percentStr)
        holder?.setTextColor(R.id.plate_redient_item_price, nowPriceTvColor)
        holder?.setTextColor(R.id.plate_redient_item_member, percentTvColor)
        holder?.itemView?.setOnClickListener {
            // Uses the element's own stockData, so a row opens the stock it was bound with rather
            // than looking up by position.
            StockLineActivity.toStockLine(mContext, item.stockData)
        }
    }

}

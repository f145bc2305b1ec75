/*
 * Binds stock ranking rows into a recycler list. Each row shows the name (or "--" when it is
 * empty), the code, an optional tag, the price, and a signed percentage change. Price and change
 * share one colour: red when the chosen value is above zero, green below zero and gray at zero.
 * mType picks the value: 2 shows upSpeed and any other value shows upChange. Tapping a row
 * rebuilds the whole loaded list as StockData and opens the stock line screen at that row's index.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.appmodule.chart.util.NumberUtil
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.appmodule.netty.data.elem.RankElem
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import com.garvetix.tougu.utils.StockHelper
import java.util.ArrayList

class MarketRankAdapter(mContext: Context?, private var mType: Int) : BaseRvAdapter<RankElem>(mContext, R.layout.market_rank_item) {

    private var redTvColor = Color.parseColor("#EF4032")
    private var greenTvColor = Color.parseColor("#109830")
    private var grayTvColor = Color.parseColor("#333333")

    override fun convert(holder: ItemView?, item: RankElem, position: Int, itemCount: Int) {
        val stockName = if (TextUtils.isEmpty(item.stockName)) {
            "--"
        } else {
            item.stockName
        }
        holder?.setText(R.id.market_rank_item_name, stockName)
        holder?.setText(R.id.market_rank_item_code, item.showStockCode)

        // Only positive values get an explicit "+" before the formatted number. For example,
        // upSpeed 1.5 with mType 2 yields "+", then formatToCeil(1.5, 100.0), then "%", shown in
        // red.
        var change:String
        var changeColor = grayTvColor
        if (mType == 2) {
            if (item.upSpeed > 0) {
                change = "+"
                changeColor = redTvColor
            } else if (item.upSpeed < 0){
                change = ""
                changeColor = greenTvColor
            } else {
                change = ""
            }
            change += NumberUtil.formatToCeil(item.upSpeed.toDouble(),100.0) + "%"
        } else {
            if (item.upChange > 0) {
                change = "+"
                changeColor = redTvColor
            } else if (item.upChange < 0){
                change = ""
                changeColor = greenTvColor
            } else {
                change = ""
            }
            change += NumberUtil.formatToCeil(item.upChange.toDouble(),100.0) + "%"
        }

        val realPrice = NumberUtil.formatToCeil(item.price.toDouble(),100.0)
        val stockTag = StockHelper.getStockTag(item.stockCode)
        // Visibility is set in both branches, so a bound row never keeps the tag state of the item
        // it last showed.
        if (TextUtils.isEmpty(stockTag)) {
            holder?.setVisible(R.id.market_rank_item_tag, false)
        } else{
            holder?.setVisible(R.id.market_rank_item_tag, true)
            holder?.setText(R.id.market_rank_item_tag, stockTag)
        }
        holder?.setText(R.id.market_rank_item_price, realPrice)
        holder?.setText(R.id.market_rank_item_member, change)

        holder?.setTextColor(R.id.market_rank_item_price, changeColor)
        holder?.setTextColor(R.id.market_rank_item_member, changeColor)

        // The listener captures position at bind time and passes it as the index into the list
        // built below.
        holder?.itemView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                val list = getShowList()
                StockLineActivity.toStockLine(mContext, list, position)
            }

        })
    }

    /**
     * Maps every element of getList() in order to its stockData, so adapter position n points at
     * the same stock in the returned list.
     */
    private fun getShowList(): ArrayList<StockData> {
        val list = ArrayList<StockData>()
        for (rankElem in getList()) {
            list.add(rankElem.stockData)
        }
        return list
    }

}

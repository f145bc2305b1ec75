/*
 * Shows six fixed index cards, seeded at construction, each sized to a third of the screen width
 * after a margin. Live quotes reach the adapter through setStockRealTime, which stores them by
 * position. convert looks each quote up by that same position to pick card and text colours, show
 * the point change, the percent change and the closing value, and set an up or down arrow. With no
 * quote, a card shows "--" on gray. Tapping a card opens the stock line screen for that card's
 * StockData.
 */
package com.garvetix.tougu.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.garvetix.applibs.adapter.BaseRvAdapter
import com.garvetix.applibs.adapter.ItemView
import com.garvetix.applibs.until.ToolUntil
import com.garvetix.applibs.widget.AppImageView
import com.garvetix.appmodule.chart.util.NumberUtil
import com.garvetix.appmodule.netty.data.MarketTopData
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import java.util.ArrayList
import java.util.HashMap

class MarketTopAdapter(context: Context?) : BaseRvAdapter<StockData>(context, R.layout.market_top_item) {

    private var bgRadius = 0f

    //当前股票涨幅
    private var stockRealTime = HashMap<String, MarketTopData>()

    private var redBgColor = 0
    private var greenBgColor = 0
    private var grayBgColor = 0
    private var redTvColor = 0
    private var greenTvColor = 0
    private var grayTvColor = 0
    private var stockWidth = 0

    /**
     * dealResource must run first. It sets stockWidth and the colours that convert reads, and it
     * also resets stockRealTime to an empty map.
     */
    init {
        dealResource()
        setStockList()
    }

    private fun dealResource() {
        val itemMargin = getDimen(R.dimen.dimen_45px)
        // Screen width minus the margin, split three ways with integer division. For example, a
        // 1080 px screen with a 45 px margin gives (1080 - 45) / 3 = 345 px per card.
        stockWidth = (ToolUntil.getScreenWidth() - itemMargin.toInt()) / 3
        bgRadius = getDimen(R.dimen.dimen_8px)
        stockRealTime = HashMap()
        redBgColor = Color.parseColor("#fff5f6")
        redTvColor = Color.parseColor("#f44336")
        greenBgColor = Color.parseColor("#f2faf3")
        greenTvColor = Color.parseColor("#109830")
        grayBgColor = Color.parseColor("#eff0f1")
        grayTvColor = Color.parseColor("#333333")
    }

    /**
     * The order here fixes which position each index occupies. setStockRealTime callers must use
     * the same order.
     */
    private fun setStockList() {
        val list = ArrayList<StockData>()
        list.add(StockData("000001.SH", "上证指数"))
        list.add(StockData("399001.SZ", "深证成指"))
        list.add(StockData("399006.SZ", "创业板指"))
        list.add(StockData("399005.SZ", "中小100"))
        list.add(StockData("000300.SH", "沪深300"))
        list.add(StockData("000016.SH", "上证50"))
        setList(list)
    }


    /**
     * Returns the whole StockData at that position, not just its code.
     */
    fun getStockCode(position: Int) : StockData{
        return getItem(position)
    }


    /**
     * A new drawable is built on every bind, so cards never share one background instance.
     */
    private fun getDrawableBg(bgRadius: Float, bgColor: Int): GradientDrawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.cornerRadius = bgRadius//创建等比例圆角
        gradientDrawable.setColor(bgColor)//设置颜色
        return gradientDrawable
    }


    override fun convert(holder: ItemView?, item: StockData, position: Int, itemCount: Int) {
        val itemView = holder?.itemView

        //股票状态，0：不动，1：上涨 2：下跌
        var state = 0

        var bgColor = grayBgColor
        var tvColor = grayTvColor
        // Lookup uses the bind position. A quote stored under another index, or none at all, takes
        // the else branch.
        val realTopData = stockRealTime["position_$position"]
        if (realTopData != null) {
            // The sign of avg alone decides state and colours. An avg of exactly 0 keeps state 0
            // with gray colours.
            val avg = realTopData.avg
            if (avg > 0) {
                state = 1
                bgColor = redBgColor
                tvColor = redTvColor
            } else if (avg < 0) {
                state = 2
                bgColor = greenBgColor
                tvColor = greenTvColor
            }
            // The point change is close minus previous close. For example, 3050 and 3000 give 50
            // before formatting. Only a positive difference gets the "+" prefix.
            var changeText = NumberUtil.formatToCeil((realTopData.stockClose - realTopData.stockPreClose).toDouble(),100.0)
            if ((realTopData.stockClose - realTopData.stockPreClose) > 0){
                changeText = "+$changeText"
            }
            holder?.setText(R.id.market_top_item_zdf, changeText)
            // A previous close of 0 shows "0.00" instead of the formatted avg. The colour still
            // follows avg's sign.
            if (realTopData.stockPreClose == 0){
                holder?.setText(R.id.market_top_item_zdz, "0.00")
            }else {
                var avgTxt =NumberUtil.formatToCeis(avg)
                if (avg > 0){
                    avgTxt = "+$avgTxt"
                }
                holder?.setText(R.id.market_top_item_zdz, "$avgTxt%")
            }
        } else {
            holder?.setText(R.id.market_top_item_zdz, "--")
            holder?.setText(R.id.market_top_item_zdf, "--")
        }
        if (itemView != null) {
            itemView.background = getDrawableBg(bgRadius, bgColor)
        }

        // Width and gravity are reapplied on every bind, so each card keeps the computed
        // third-of-screen width.
        val params = LinearLayout.LayoutParams(stockWidth, LinearLayout.LayoutParams.MATCH_PARENT)
        params.gravity = Gravity.CENTER
        itemView?.layoutParams = params
        val stockName = item.stockName
        holder?.setText(R.id.market_top_item_name, stockName)
        // Without a quote, the close falls back to 0 and is formatted like a real price.
        val realPrice = (realTopData?.stockClose ?: 0).toDouble()
        val realPriceTxt = NumberUtil.formatToCeil(realPrice,100.0)
        holder?.setText(R.id.market_top_item_zs, realPriceTxt)
        holder?.setTextColor(R.id.market_top_item_zs, tvColor)
        holder?.setTextColor(R.id.market_top_item_zdz, tvColor)
        holder?.setTextColor(R.id.market_top_item_zdf, tvColor)

        // The arrow is shown only for states 1 and 2 and hidden otherwise, so a card with no quote
        // or zero avg has no icon.
        val stateImg = holder?.getView(R.id.market_top_item_state) as AppImageView?
        if (state == 1 || state == 2) {
            stateImg?.visibility = View.VISIBLE
            if (state == 1){
                stateImg?.setImageResource(R.mipmap.swad_up)
            }else {
                stateImg?.setImageResource(R.mipmap.swad_down)
            }
        } else {
            stateImg?.visibility = View.GONE
        }


        holder?.itemView?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                StockLineActivity.toStockLine(mContext, item)
            }

        })
    }

    /**
     * Stores or replaces the quote for one position without notifying the adapter. The caller has
     * to trigger a rebind for the card to change.
     */
    fun setStockRealTime(itemIndex: Int, realData: MarketTopData) {
        stockRealTime["position_$itemIndex"] = realData
    }

}

/*
 * Shows one candle's open, high, low, close, volume, total value and percent change in seven text
 * views inflated from view_stock_line_two_top, and colors each value against a base price.
 * setPreClosePrice stores a fallback base in oldPrice. setTouchData then posts a UI update that
 * formats each value through NumberUtil and colors it through TextCorUtils. The percent change and
 * the four price colors use setTouchData's preClosePrice argument, or oldPrice when that argument
 * is 0.0, so setPreClosePrice should run first when callers pass 0.0. reset puts placeholder text
 * back without touching colors or text sizes.
 */
package com.garvetix.tougu.weiget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.garvetix.appmodule.chart.util.NumberUtil
import com.garvetix.appmodule.netty.data.elem.kLineElem
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.TextCorUtils
import kotlinx.android.synthetic.main.view_stock_line_two_top.view.*

class StockLineTwoTopLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    // Fallback base price, read by the posted block in setTouchData when its preClosePrice
    // argument is 0.0; it stays 0.0 until setPreClosePrice is called.
    private var oldPrice = 0.0


    init {
        LayoutInflater.from(context).inflate(R.layout.view_stock_line_two_top, this, true)
    }

    // Restores placeholder text only; the colors and text sizes left by the last setTouchData stay
    // as they were.
    fun reset() {
        stock_line_open_price.text = "-:-"
        stock_line_high_percent.text = "-:-"
        stock_line_fu_ed.text = "-:-"
        stock_line_cj_num.text = "--"
        stock_line_close_price.text = "--"
        stock_line_low_percent.text = "--"
        stock_line_one_top_ed.text = "--"
    }

    fun setPreClosePrice(preClosePrice: Double) {
        // Stored divided by 100, e.g. 1050.0 becomes 10.5; a Double divided by a Float yields a
        // Double. setTouchData's own preClosePrice argument is used without this scaling.
        oldPrice = preClosePrice / 100f
    }

    @SuppressLint("ResourceAsColor")
    fun setTouchData(trendData: kLineElem, preClosePrice: Double) {
        // Starting color from the sign of stockChange: negative gives downCor, zero gives equalCor
        // and positive gives upCor. It is applied to all seven views before the setColors calls
        // below recolor them by change percent and base price.
        var tvCor = if (trendData.stockChange < 0) {
            TextCorUtils.downCor
        } else if (trendData.stockChange == 0) {
            TextCorUtils.equalCor
        } else {
            TextCorUtils.upCor
        }

        // Posting defers the update to the view's message queue, so it runs on the UI thread after
        // setTouchData returns. oldPrice is read when the block runs, so a setPreClosePrice call
        // made in between is seen.
        post {
            stock_line_open_price.setTextColor(tvCor)
            stock_line_high_percent.setTextColor(tvCor)
            stock_line_fu_ed.setTextColor(tvCor)
            stock_line_cj_num.setTextColor(tvCor)
            stock_line_close_price.setTextColor(tvCor)
            stock_line_low_percent.setTextColor(tvCor)
            stock_line_one_top_ed.setTextColor(tvCor)

            stock_line_open_price.text = NumberUtil.formatToCeil(trendData.showStockOpen)
            stock_line_high_percent.text = NumberUtil.formatToCeil(trendData.showStockHigh)
            stock_line_cj_num.text = NumberUtil.formatNums(trendData.showStockTotalVol)
            stock_line_close_price.text = NumberUtil.formatToCeil(trendData.showStockClose)
            stock_line_low_percent.text = NumberUtil.formatToCeil(trendData.showStockLow)
            // Total values above 100000000000 switch this view to the 11px dimension, e.g. 2.0e11
            // gets the smaller text and 5.0e10 gets the 16px one.
            if (trendData.showStockTotalVal > 100000000000) {
                stock_line_one_top_ed.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.dimen_11px)
                )
            } else {
                stock_line_one_top_ed.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.dimen_16px)
                )
            }
            stock_line_one_top_ed.text =
                NumberUtil.formatNums(trendData.showStockTotalVal)
            //涨跌幅
            var changePercent: Double = if (preClosePrice == 0.0) {
                (trendData.showStockClose - oldPrice) * 100 / oldPrice
            } else {
                (trendData.showStockClose - preClosePrice) * 100 / preClosePrice
            }
            // changePercent is the percent change, e.g. close 11.0 against 10.0 gives 10.0. With both
            // prices zero, the Double division gives NaN or Infinity and does not throw. Above
            // 1000 the text shrinks.
            if (changePercent > 1000) {
                stock_line_fu_ed.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.dimen_11px)
                )
            } else {
                stock_line_fu_ed.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.dimen_16px)
                )
            }
            var text = NumberUtil.formatToCeil(changePercent) + "%"
            // Only a positive change gets the + prefix. NaN from a zero base fails both the > 0
            // and == 0.0 tests, so it takes the downCor branch; it also fails the > 1000 test
            // above, so it keeps the 16px size. These colors replace tvCor on the change, volume
            // and total value views.
            if (changePercent > 0) {
                text = "+$text"
                TextCorUtils.setColors(stock_line_fu_ed, TextCorUtils.upCor)
                TextCorUtils.setColors(stock_line_cj_num, TextCorUtils.upCor)
                TextCorUtils.setColors(stock_line_one_top_ed, TextCorUtils.upCor)
            } else if (changePercent == 0.0) {
                TextCorUtils.setColors(stock_line_fu_ed, TextCorUtils.equalCor)
                TextCorUtils.setColors(stock_line_cj_num, TextCorUtils.equalCor)
                TextCorUtils.setColors(stock_line_one_top_ed, TextCorUtils.equalCor)
            } else {
                TextCorUtils.setColors(stock_line_fu_ed, TextCorUtils.downCor)
                TextCorUtils.setColors(stock_line_cj_num, TextCorUtils.downCor)
                TextCorUtils.setColors(stock_line_one_top_ed, TextCorUtils.downCor)
            }
            stock_line_fu_ed.text = text
            // Open, close, low and high are compared with the preClosePrice argument, or with
            // oldPrice when it is 0.0, the same base the change percent uses.
            val basePrice = if (preClosePrice == 0.0) oldPrice else preClosePrice
            // Each price is colored separately against basePrice, e.g. with a base of 10.0, a
            // close of 10.2 gets upCor, a low of 9.8 gets downCor and an open of exactly 10.0 gets
            // equalCor.
            if (trendData.showStockClose > basePrice) {
                TextCorUtils.setColors(stock_line_close_price, TextCorUtils.upCor)
            } else if (trendData.showStockClose < basePrice) {
                TextCorUtils.setColors(stock_line_close_price, TextCorUtils.downCor)
            } else {
                TextCorUtils.setColors(stock_line_close_price, TextCorUtils.equalCor)
            }

            if (trendData.showStockOpen > basePrice) {
                TextCorUtils.setColors(stock_line_open_price, TextCorUtils.upCor)
            } else if (trendData.showStockOpen < basePrice) {
                TextCorUtils.setColors(stock_line_open_price, TextCorUtils.downCor)
            } else {
                TextCorUtils.setColors(stock_line_open_price, TextCorUtils.equalCor)
            }

            if (trendData.showStockLow > basePrice) {
                TextCorUtils.setColors(stock_line_low_percent, TextCorUtils.upCor)
            } else if (trendData.showStockLow < basePrice) {
                TextCorUtils.setColors(stock_line_low_percent, TextCorUtils.downCor)
            } else {
                TextCorUtils.setColors(stock_line_low_percent, TextCorUtils.equalCor)
            }

            if (trendData.showStockHigh > basePrice) {
                TextCorUtils.setColors(stock_line_high_percent, TextCorUtils.upCor)
            } else if (trendData.showStockHigh < basePrice) {
                TextCorUtils.setColors(stock_line_high_percent, TextCorUtils.downCor)
            } else {
                TextCorUtils.setColors(stock_line_high_percent, TextCorUtils.equalCor)
            }
        }

    }

}

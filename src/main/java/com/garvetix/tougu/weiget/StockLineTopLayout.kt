/*
 * A header strip that shows one stock's quote: the latest price, the change amount and percent,
 * high, low, open, previous close and two totals. setTitleData stores a PublicityElem and posts
 * setPageVal onto the view's message queue, which formats each field through NumberUtil and
 * colours it with TextCorUtils. Colours compare each price with the previous close: above uses
 * upCor, below uses downCor, equal uses equalCor. reset puts every field back to "--" with the
 * neutral colour.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.garvetix.appmodule.chart.util.NumberUtil
import com.garvetix.appmodule.netty.data.elem.PublicityElem
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.TextCorUtils

class StockLineTopLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        // Inflates the layout into this LinearLayout itself, so every findViewById below looks up
        // the child views it adds.
        LayoutInflater.from(context).inflate(R.layout.view_stock_line_top, this)
    }

    /**
     * Blanks all nine text fields. Only the six price fields get their colour reset; the previous
     * close, money and zs fields keep whatever colour they already had.
     */
    fun reset() {
        realData = null
        stockPreClose = 0
        findViewById<TextView>(R.id.stock_line_top_now_val).text = "--"
        findViewById<TextView>(R.id.stock_line_top_now_num).text = "--"
        findViewById<TextView>(R.id.stock_line_top_now_percent).text = "--"
        findViewById<TextView>(R.id.stock_line_top_max).text = "--"
        findViewById<TextView>(R.id.stock_line_top_low).text = "--"
        findViewById<TextView>(R.id.stock_line_top_nowopen).text = "--"
        findViewById<TextView>(R.id.stock_line_top_preclose).text = "--"
        findViewById<TextView>(R.id.stock_line_top_money).text = "--"
        findViewById<TextView>(R.id.stock_line_top_zs).text = "--"

        TextCorUtils.setColors(findViewById(R.id.stock_line_top_now_val), TextCorUtils.equalCor)
        TextCorUtils.setColors(findViewById(R.id.stock_line_top_now_num), TextCorUtils.equalCor)
        TextCorUtils.setColors(findViewById(R.id.stock_line_top_now_percent), TextCorUtils.equalCor)
        TextCorUtils.setColors(findViewById(R.id.stock_line_top_max), TextCorUtils.equalCor)
        TextCorUtils.setColors(findViewById(R.id.stock_line_top_low), TextCorUtils.equalCor)
        TextCorUtils.setColors(findViewById(R.id.stock_line_top_nowopen), TextCorUtils.equalCor)
    }

    private var realData: PublicityElem? = null
    private var stockPreClose: Int? = 0
    /**
     * A null argument clears the stored data but leaves the text on screen as it is. A non-null
     * one is drawn later, on the view's message queue.
     */
    fun setTitleData(realData: PublicityElem?) {
        this.realData = realData
        if (realData != null) {
            // The posted block reads realData when it runs, not when it is posted. If reset runs
            // first, realData is null, the !! throws, and the catch leaves the reset text in
            // place.
            post {
                try {
                    setPageVal()
                } catch (_: Exception) {

                }
            }
        }
    }

    /**
     * Every field is read again from the stored realData, so it shows the data from the latest
     * setTitleData call.
     */
    private fun setPageVal() {
        // The raw previous close is divided by 100, for example 1234 becomes 12.34. This local
        // hides the field of the same name, and all the comparisons below use the scaled value.
        val stockPreClose = realData!!.stockPreClose / 100.0
        findViewById<TextView>(R.id.stock_line_top_now_val).text =
            NumberUtil.formatToCeil(realData!!.showStockClose)
        // The change amount is the change ratio times the previous close. For example, 0.02 ×
        // 12.34 gives 0.2468 before NumberUtil formats it.
        var nowNumStr = NumberUtil.formatToCeil(realData!!.showStockChange * stockPreClose, 10000.0)
        // A "+" is added only for a positive amount. Zero gets no sign.
        if (realData!!.showStockChange * stockPreClose > 0) {
            nowNumStr = "+$nowNumStr"
        }
        findViewById<TextView>(R.id.stock_line_top_now_num).text = nowNumStr

        var nowPercentStr = NumberUtil.formatToCeil(realData!!.showStockChange, 100.0) + "%"
        if (realData!!.showStockChange > 0) {
            nowPercentStr = "+$nowPercentStr"
        }
        findViewById<TextView>(R.id.stock_line_top_now_percent).text = nowPercentStr

        findViewById<TextView>(R.id.stock_line_top_max).text =
            NumberUtil.formatToCeil(realData!!.showStockHigh)
        findViewById<TextView>(R.id.stock_line_top_low).text =
            NumberUtil.formatToCeil(realData!!.showStockLow)
        findViewById<TextView>(R.id.stock_line_top_nowopen).text =
            NumberUtil.formatToCeil(realData!!.showStockOpen)

        // A previous close of zero is shown as "--" and not as a number.
        if (stockPreClose == 0.0) {
            findViewById<TextView>(R.id.stock_line_top_preclose).text = "--"
        } else {
            findViewById<TextView>(R.id.stock_line_top_preclose).text =
                NumberUtil.formatToCeil(stockPreClose)
        }

        val moneyStr = NumberUtil.formatNums(realData!!.showStockTotalVal)
        findViewById<TextView>(R.id.stock_line_top_money).text = moneyStr
        val zsStr = NumberUtil.formatNums(realData!!.showStockTotalVolNo)
        findViewById<TextView>(R.id.stock_line_top_zs).text = zsStr

        // With a previous close of 0.0, any positive latest price counts as above it and is
        // coloured up. For example, a close of 12.50 against 12.34 uses upCor for the price,
        // amount and percent.
        if (realData!!.showStockClose > stockPreClose) {
            TextCorUtils.setColors(findViewById<TextView>(R.id.stock_line_top_now_val), TextCorUtils.upCor)
            TextCorUtils.setColors(findViewById<TextView>(R.id.stock_line_top_now_num), TextCorUtils.upCor)
            TextCorUtils.setColors(findViewById<TextView>(R.id.stock_line_top_now_percent), TextCorUtils.upCor)
        } else if (realData!!.showStockClose < stockPreClose) {
            TextCorUtils.setColors(findViewById<TextView>(R.id.stock_line_top_now_val), TextCorUtils.downCor)
            TextCorUtils.setColors(findViewById<TextView>(R.id.stock_line_top_now_num), TextCorUtils.downCor)
            TextCorUtils.setColors(findViewById<TextView>(R.id.stock_line_top_now_percent), TextCorUtils.downCor)
        } else {
            TextCorUtils.setColors(findViewById(R.id.stock_line_top_now_val), TextCorUtils.equalCor)
            TextCorUtils.setColors(findViewById(R.id.stock_line_top_now_num), TextCorUtils.equalCor)
            TextCorUtils.setColors(findViewById(R.id.stock_line_top_now_percent), TextCorUtils.equalCor)
        }
        // The high, low and open are each coloured against the same previous close, not against
        // the latest price.
        if (realData!!.showStockHigh > stockPreClose) {
            TextCorUtils.setColors(findViewById<TextView>(R.id.stock_line_top_max), TextCorUtils.upCor)
        } else if (realData!!.showStockHigh < stockPreClose) {
            TextCorUtils.setColors(findViewById<TextView>(R.id.stock_line_top_max), TextCorUtils.downCor)
        } else {
            TextCorUtils.setColors(findViewById(R.id.stock_line_top_max), TextCorUtils.equalCor)
        }
        if (realData!!.showStockLow > stockPreClose) {
            TextCorUtils.setColors(findViewById<TextView>(R.id.stock_line_top_low), TextCorUtils.upCor)
        } else if (realData!!.showStockLow < stockPreClose) {
            TextCorUtils.setColors(findViewById<TextView>(R.id.stock_line_top_low), TextCorUtils.downCor)
        } else {
            TextCorUtils.setColors(findViewById(R.id.stock_line_top_low), TextCorUtils.equalCor)
        }
        if (realData!!.showStockOpen > stockPreClose) {
            TextCorUtils.setColors(findViewById<TextView>(R.id.stock_line_top_nowopen), TextCorUtils.upCor)
        } else if (realData!!.showStockOpen < stockPreClose) {
            TextCorUtils.setColors(findViewById<TextView>(R.id.stock_line_top_nowopen), TextCorUtils.downCor)
        } else {
            TextCorUtils.setColors(findViewById(R.id.stock_line_top_nowopen), TextCorUtils.equalCor)
        }
    }
}

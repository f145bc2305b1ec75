/*
 * Builds the top row of the time-sharing chart from view_stock_line_one_top and fills it with one
 * point's time, price, change, change percentage and amount. setTouchData fills the row from a
 * KTimeChart.KTimeData, and reset puts back the "--" placeholders and the neutral colour.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.garvetix.appmodule.chart.KTimeChart
import com.garvetix.tougu.R
import com.garvetix.tougu.utils.TextCorUtils

/**
 * Function: 分时K线的第一行
 */
class StockLineOneTopLayout(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_stock_line_one_top, this)
    }

    /**
     * Function: 恢复初始状态
     */
    fun reset() {
        // The price and percent views go back to the neutral colour, but the change view keeps
        // whatever colour setTouchData last gave it.
        findViewById<TextView>(R.id.stock_line_one_top_time).text = "-:-"
        findViewById<TextView>(R.id.stock_line_one_top_price).setTextColor(TextCorUtils.equalCor)
        findViewById<TextView>(R.id.stock_line_one_top_percent).setTextColor(TextCorUtils.equalCor)
        findViewById<TextView>(R.id.stock_line_one_top_price).text = "--"
        findViewById<TextView>(R.id.stock_line_one_top_ed).text = "--"
        findViewById<TextView>(R.id.stock_line_one_top_percent).text = "--"
        findViewById<TextView>(R.id.stock_line_one_top_num).text = "--"
    }

    /**
     *Function: 设置十字线的数据
     */
    fun setTouchData(trendData: KTimeChart.KTimeData) {
        // Used when the time string is shorter than 12 characters. A null time throws at the !!
        // check.
        var time = "09:30"
        if (trendData.time!!.length >= 12) {
            // Characters 8–9 become the hour and 10–11 the minute, so a string with "1045" at
            // those positions shows "10:45".
            time = trendData.time!!.substring(8, 10) + ":" + trendData.time!!.substring(
                10,
                12
            )
        }
        // Negative ratios use the down colour and exactly 0.0f uses the neutral one. Positive
        // ratios and NaN, where both comparisons are false, keep the up colour.
        var tvCor = TextCorUtils.upCor
        if (trendData.priceChangeRatio < 0) {
            tvCor = TextCorUtils.downCor
        } else if (trendData.priceChangeRatio == 0.0f) {
            tvCor = TextCorUtils.equalCor
        }

        // The view updates are posted to the view's message queue and use the time and colour
        // worked out above.
        post {
            findViewById<TextView>(R.id.stock_line_one_top_time).text = time
            findViewById<TextView>(R.id.stock_line_one_top_price).setTextColor(tvCor)
            findViewById<TextView>(R.id.stock_line_one_top_percent).setTextColor(tvCor)
            findViewById<TextView>(R.id.stock_line_one_top_ed).setTextColor(tvCor)

            findViewById<TextView>(R.id.stock_line_one_top_price).text = String.format("%.2f", trendData.price)
            var plus = String.format("%.2f", trendData.priceChange)
            // The ratio is a fraction, so 0.0123 becomes "1.23%". String.format uses the default
            // locale, which can change the decimal separator.
            var rate = String.format("%.2f%%", 100 * trendData.priceChangeRatio)
            // Only positive changes get an explicit "+". Negative values already carry "-" from
            // formatting, and zero gets no sign.
            if (trendData.priceChangeRatio > 0) {
                plus = "+${plus}"
                rate = "+${rate}"
            }
            findViewById<TextView>(R.id.stock_line_one_top_ed).text = plus
            findViewById<TextView>(R.id.stock_line_one_top_percent).text = rate

            findViewById<TextView>(R.id.stock_line_one_top_num).text =
                String.format("%.2f", trendData.tradeAmount)
        }
    }
}

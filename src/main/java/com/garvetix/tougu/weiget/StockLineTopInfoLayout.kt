/*
 * Row above a K-line chart that shows four average-line values for one data point. setIsFund sets
 * the number of decimals: 3 for a fund and 2 otherwise. setTopData writes each value with that
 * precision, or "--" when the value is not positive. setOldData restores each text from its
 * TextView's tag. The four values are handled independently, so one missing average does not blank
 * the others.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.garvetix.appmodule.chart.KLineChart
import com.garvetix.appmodule.chart.util.NumberUtil
import com.garvetix.tougu.R

class StockLineTopInfoLayout(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {
    private var isFund: Boolean = false
    private var kline_chart: KLineChart? = null
    /**
     * Stays at 2 until setIsFund is called, so call setIsFund before setTopData for fund precision
     * to apply.
     */
    private var decimals = 2

    init {
        LayoutInflater.from(context).inflate(R.layout.view_stock_line_top_info, this)
    }

    fun setIsFund(_isFund: Boolean, _kline_chart: KLineChart) {
        this.isFund = _isFund
        this.kline_chart = _kline_chart
        this.decimals = if (this.isFund) 3 else 2
    }


    fun setTopData(kLineData: KLineChart.KLineData, dTime: String) {
        // A zero or negative average counts as absent. For example, avgLineValue1 = 0.0 shows
        // "--", while 12.5 is formatted by NumberUtil.getNumA with the current decimals.
        if (kLineData.avgLineValue1 > 0) {
            val avgValue1 = NumberUtil.getNumA(kLineData.avgLineValue1, decimals)
            findViewById<TextView>(R.id.stock_line_top_info_avg1).text = avgValue1
        } else {
            findViewById<TextView>(R.id.stock_line_top_info_avg1).text = "--"
        }

        if (kLineData.avgLineValue2 > 0) {
            val avgValue2 = NumberUtil.getNumA(kLineData.avgLineValue2, decimals)
            findViewById<TextView>(R.id.stock_line_top_info_avg2).text = avgValue2
        } else {
            findViewById<TextView>(R.id.stock_line_top_info_avg2).text = "--"
        }

        if (kLineData.avgLineValue3 > 0) {
            val avgValue3 = NumberUtil.getNumA(kLineData.avgLineValue3, decimals)
            findViewById<TextView>(R.id.stock_line_top_info_avg3).text = avgValue3
        } else {
            findViewById<TextView>(R.id.stock_line_top_info_avg3).text = "--"
        }

        if (kLineData.avgLineValue4 > 0) {
            val avgValue4 = NumberUtil.getNumA(kLineData.avgLineValue4, decimals)
            findViewById<TextView>(R.id.stock_line_top_info_avg4).text = avgValue4
        } else {
            findViewById<TextView>(R.id.stock_line_top_info_avg4).text = "--"
        }

    }

    /**
     * Only TextViews with a non-null tag are changed. The tag becomes text through its string
     * form, and this class never sets those tags itself.
     */
    fun setOldData() {
        if (findViewById<TextView>(R.id.stock_line_top_info_avg1)?.tag != null) {
            findViewById<TextView>(R.id.stock_line_top_info_avg1)?.text =
                "${findViewById<TextView>(R.id.stock_line_top_info_avg1).tag}"
        }
        if (findViewById<TextView>(R.id.stock_line_top_info_avg2)?.tag != null) {
            findViewById<TextView>(R.id.stock_line_top_info_avg2)?.text =
                "${findViewById<TextView>(R.id.stock_line_top_info_avg2).tag}"
        }
        if (findViewById<TextView>(R.id.stock_line_top_info_avg3)?.tag != null) {
            findViewById<TextView>(R.id.stock_line_top_info_avg3).text =
                "${findViewById<TextView>(R.id.stock_line_top_info_avg3).tag}"
        }
        if (findViewById<TextView>(R.id.stock_line_top_info_avg4)?.tag != null) {
            findViewById<TextView>(R.id.stock_line_top_info_avg4)?.text =
                "${findViewById<TextView>(R.id.stock_line_top_info_avg4).tag}"
        }
    }

    fun reset() {
    }

}

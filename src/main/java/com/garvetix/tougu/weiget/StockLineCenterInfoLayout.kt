/*
 * Builds a chart control bar from view_stock_line_center_info, with zoom, pan, chart-switch and
 * "more" buttons and two text views for indicator readings. Most button clicks go to the
 * StockCenterInfoListener given to setListener as a whole-number action code. The "more" button is
 * handled here instead: it shows or hides the controller row. setCenterData fills the text views
 * from a KLineChart.KLineData based on an indicator type, setTouchMane renames the switch button
 * and reset restores placeholders. Views are looked up with findViewById on every call rather than
 * cached, so the listener is the only field.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.garvetix.appmodule.chart.KLineChart
import com.garvetix.appmodule.chart.util.NumberUtil
import com.garvetix.tougu.R

/**
 * Function: 中间布局
 */
class StockLineCenterInfoLayout(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    /**
     * Stays null until setListener is called, and clicks that arrive while it is null are dropped
     * by the safe calls.
     */
    private var listener: StockCenterInfoListener? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_stock_line_center_info, this)
        // Runs after inflation because each lookup in initListener needs the inflated children to
        // exist.
        initListener()
    }

    private fun initListener() {
        //放大
        findViewById<View>(R.id.stock_line_center_info_add).setOnClickListener {
            // The receiver tells buttons apart only by these codes: 1 zoom in, 2 zoom out, 3 move
            // left, 4 move right, 5 chart switch.
            listener?.onCenterAction(1)
        }
        //缩小
        findViewById<View>(R.id.stock_line_center_info_sub).setOnClickListener {
            listener?.onCenterAction(2)
        }
        //左移
        findViewById<View>(R.id.stock_line_center_info_left).setOnClickListener {
            listener?.onCenterAction(3)
        }
        //右移
        findViewById<View>(R.id.stock_line_center_info_right).setOnClickListener {
            listener?.onCenterAction(4)
        }
        //图形切换按钮
        findViewById<TextView>(R.id.stock_line_center_info_change)
                .setOnClickListener {
                    listener?.onCenterAction(5)
                }
        //更多按钮 点击更多
        findViewById<View>(R.id.stock_line_center_info_more).setOnClickListener {
            // No flag is stored, so the controller row's current visibility decides which way the
            // toggle goes.
            if (findViewById<LinearLayout>(R.id.stock_line_center_info_controller).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.stock_line_center_info_controller).visibility = View.GONE
                // The icon changes along with the row, so it always matches the row's state after
                // each click.
                findViewById<View>(R.id.stock_line_center_info_more).setBackgroundResource(R.mipmap.ic_stock_zk)
            } else {
                findViewById<LinearLayout>(R.id.stock_line_center_info_controller).visibility = View.VISIBLE
                findViewById<View>(R.id.stock_line_center_info_more).setBackgroundResource(R.mipmap.ic_stock_sq)
            }
        }

    }

    /**
     * Passing null detaches the receiver, and later clicks then do nothing.
     */
    fun setListener(listener: StockCenterInfoListener?) {
        this.listener = listener
    }


    /**
     * Silences the warning for the one-argument Html.fromHtml, which only runs on releases before
     * N.
     */
    @Suppress("DEPRECATION")
    private fun fromHtml(source: String): Spanned {
        // From API 24 (N) the mode-taking overload is used with FROM_HTML_MODE_LEGACY. Older
        // releases fall back to the single-argument form.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(source)
        }
    }

    /**
     * Function:  设置 k线数据
     */
    fun setCenterData(type: Int, kLineData: KLineChart.KLineData) {
        // Only types -1, 0, 1, 2 and 3 are handled. Any other value leaves both text views as they
        // were.
        when (type) {
            // Types 0 to 3 all hide the ma10 view and put every reading for the chosen indicator
            // into the ma5 view as HTML with coloured font tags.
            0 -> {
                //macd
                findViewById<TextView>(R.id.stock_line_center_info_ma5).visibility = View.VISIBLE
                findViewById<TextView>(R.id.stock_line_center_info_ma10).visibility = View.GONE
                // Only a strictly positive MACD gets the first colour; a MACD of 0 or below gets
                // the second.
                val macdColor = if (kLineData.macd > 0) "#E22BE8" else "#1AAA52"
                // Every indicator value is formatted through NumberUtil.getNumA with 2 as the
                // second argument before it is placed in the markup.
                val macd = NumberUtil.getNumA(kLineData.macd, 2)
                val diff = NumberUtil.getNumA(kLineData.diff, 2)
                val dea = NumberUtil.getNumA(kLineData.dea, 2)

                findViewById<TextView>(R.id.stock_line_center_info_ma5).text = fromHtml(
                        "<span style='font-size:12px'><font color=$macdColor>MACD:$macd</font> <font color='#F49603'>DEA:$dea</font> <font color='#4E93E4'>DIFF:$diff</font></span>"
                )

            }
            1 -> {
                findViewById<TextView>(R.id.stock_line_center_info_ma5).visibility = View.VISIBLE
                findViewById<TextView>(R.id.stock_line_center_info_ma10).visibility = View.GONE
                //wr
                //wr
                val wr14 = NumberUtil.getNumA(kLineData.wr14, 2)
                val wr28 = NumberUtil.getNumA(kLineData.wr28, 2)
                findViewById<TextView>(R.id.stock_line_center_info_ma5).text = fromHtml(
                        "<span style='font-size:12px;'><font color='#4E93E4'>W&R14::$wr14</font><font color='#F49603'>  W&R28:$wr28</font> </span>"
                )
            }
            2 -> {
                findViewById<TextView>(R.id.stock_line_center_info_ma5).visibility = View.VISIBLE
                findViewById<TextView>(R.id.stock_line_center_info_ma10).visibility = View.GONE
                //kdj
                //kdj
                val k = NumberUtil.getNumA(kLineData.kData, 2)
                val d = NumberUtil.getNumA(kLineData.dData, 2)
                val j = NumberUtil.getNumA(kLineData.jData, 2)
                findViewById<TextView>(R.id.stock_line_center_info_ma5).text = fromHtml(
                        "<span style='font-size:12px'><font color='#4E93E4'>K:$k</font> <font color='#F49603'>D:$d</font> <font color='#E22BE8'>J:$j</font></span>"
                )
            }
            3 -> {
                findViewById<TextView>(R.id.stock_line_center_info_ma5).visibility = View.VISIBLE
                findViewById<TextView>(R.id.stock_line_center_info_ma10).visibility = View.GONE
                //psy
                //psy
                val psy = NumberUtil.getNumA(kLineData.psy, 2)
                val psyMA = NumberUtil.getNumA(kLineData.psyMA, 2)
                findViewById<TextView>(R.id.stock_line_center_info_ma5).text = fromHtml(
                        "<span style='font-size:12px;'><font color='#4E93E4'>PSY:$psy</font> <font color='#F49603'>PSYMA:$psyMA</font> </span>"
                )
            }
            -1 -> {      //ma5 ma10

                // Only this branch shows both views, and it writes plain text rather than HTML, so
                // the text colours come from reset or earlier settings.
                findViewById<TextView>(R.id.stock_line_center_info_ma5).visibility = View.VISIBLE
                findViewById<TextView>(R.id.stock_line_center_info_ma10).visibility = View.VISIBLE

                val tradeAmount = "" + kLineData.tradeAmount

                // Values of 0 or below show "--". Positive values are divided by 10000 for the 万
                // suffix, so 123456 becomes 12.3456 before formatting.
                val ma5 =
                        if (kLineData.avgLineM5Value > 0) NumberUtil.getNumA(
                                kLineData.avgLineM5Value / 10000,
                                2
                        )
                        else "--"
                findViewById<TextView>(R.id.stock_line_center_info_ma5).text = "MA5:${ma5}万"
                val ma10 = if (kLineData.avgLineM10Value > 0)
                    NumberUtil.getNumA(kLineData.avgLineM10Value / 10000, 2)
                else "--"

                findViewById<TextView>(R.id.stock_line_center_info_ma10).text = "MA10:${ma10}万"
            }
        }
    }

    fun setOldTime(startTime: String, endTime: String) {
        post {
        }
    }

    /**
     * 十字光标名字
     */
    fun setTouchMane(touchName: String) {
        // The safe call leaves the label unchanged if findViewById returns null.
        findViewById<TextView>(R.id.stock_line_center_info_change)
                ?.text = touchName
    }

    fun reset() {
        // Restores the switch label, shows "--" for both readings and resets both text colours,
        // which undoes any name set by setTouchMane.
        findViewById<TextView>(R.id.stock_line_center_info_change).text = "成交量"
        findViewById<TextView>(R.id.stock_line_center_info_ma5).text = "MA5:--"
        findViewById<TextView>(R.id.stock_line_center_info_ma10).text = "MA10:--"
        findViewById<TextView>(R.id.stock_line_center_info_ma5).setTextColor(Color.parseColor("#E22BE8"))
        findViewById<TextView>(R.id.stock_line_center_info_ma10).setTextColor(Color.parseColor("#F49603"))
    }

}

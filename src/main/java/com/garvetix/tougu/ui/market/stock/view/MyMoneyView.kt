/*
 * Draws a ring chart of money flows in eight buckets, four inflow and four outflow sizes, with a
 * centred label and a net amount. setData turns each bucket into a sweep angle proportional to its
 * share of the summed total and then calls invalidate. onDraw paints the ring from those cached
 * angles and texts. Outflow arcs run clockwise from twelve o'clock and inflow arcs run
 * counter-clockwise from the same point, so the two sides meet at the top. Until setData is
 * called, the total stays zero and a plain red ring is drawn.
 */
package com.garvetix.tougu.ui.market.stock.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.garvetix.appmodule.chart.bean.StockMoneyData
import com.garvetix.appmodule.chart.util.NumberUtil

class MyMoneyView : View {

    private var text = "主力净流入"

    var paint: Paint = Paint()
    /**
     * Each of these eight fields holds a sweep in degrees, and together they sum to 360 whenever
     * the total is nonzero.
     */
    private var blue_chao = 0f
    private var red_chao = 0f
    private var blue_da = 0f
    private var red_da = 0f
    private var blue_zhong = 0f
    private var red_zhong = 0f
    private var blue_xiao = 0f
    private var red_xiao = 0f
    var r = 100
    /**
     * Sum of all eight flows; zero selects the plain-ring branch in onDraw.
     */
    private var moneyAll = 0.0
    private var moneyText = "0"
    private var textMoneyPaintColor = Color.parseColor("#F5222D")
    private var textPaintColor = Color.parseColor("#CC000000")

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val centerX = width / 2
        val centerY = height / 2
        // The same value insets the oval and sets the stroke width, so the 60px stroke is centred
        // on an oval 60px inside each edge and its outer edge sits 30px from the view bounds.
        val offset = 60f
        val rectF =
            RectF(offset, offset, this.width.toFloat() - offset, this.height.toFloat() - offset)
        this.paint.color = Color.RED
        this.paint.isAntiAlias = true
        this.paint.style = Paint.Style.STROKE
        this.paint.strokeWidth = offset

        // A zero total would make every angle in setData 0/0, so the whole ring is drawn in red
        // instead of reading those angles.
        if (moneyAll == 0.0) {
            canvas?.drawArc(
                rectF,
                0f,
                360f,
                false,
                this@MyMoneyView.paint
            )
        } else {

            // outflows are drawn clockwise from the top
            this.paint.color = Color.parseColor("#B7EB8F")
            // Each start angle adds the sweeps drawn before it, so the arcs tile without gaps; for
            // example, sweeps of 30 and 45 start the third arc at -90+75 = -15.
            canvas?.drawArc(
                rectF,
                -90f,
                blue_xiao,
                false,
                this@MyMoneyView.paint
            )

            this.paint.color = Color.parseColor("#95DE64")
            canvas?.drawArc(
                rectF,
                -90f + blue_xiao,
                blue_zhong,
                false,
                this@MyMoneyView.paint
            )

            this.paint.color = Color.parseColor("#52C41A")
            canvas?.drawArc(
                rectF,
                -90f + blue_xiao + blue_zhong,
                blue_da,
                false,
                this@MyMoneyView.paint
            )

            this.paint.color = Color.parseColor("#389E0D")
            canvas?.drawArc(
                rectF,
                -90f + blue_xiao + blue_zhong + blue_da,
                blue_chao,
                false,
                this@MyMoneyView.paint
            )


            // inflows are drawn counter-clockwise from the top
            this.paint.color = Color.parseColor("#CF1322")
            canvas?.drawArc(
                rectF,
                -90f,
                -this.red_chao,
                false,
                this@MyMoneyView.paint
            )

            this.paint.color = Color.parseColor("#F5222D")
            canvas?.drawArc(
                rectF,
                -90f - this.red_chao,
                -this.red_da,
                false,
                this@MyMoneyView.paint
            )

            this.paint.color = Color.parseColor("#FF7875")
            canvas?.drawArc(
                rectF,
                -90f - this.red_da - this.red_chao,
                -this.red_zhong,
                false,
                this@MyMoneyView.paint
            )

            // remaining part of the circle
            this.paint.color = Color.parseColor("#FFA39E")
            // The sweep is minus whatever the other seven arcs leave of 360 degrees, which closes
            // the ring on the small-inflow share; with inflows of 90, 60 and 30 and outflows
            // totalling 120, it sweeps -60 starting from -270.
            canvas?.drawArc(
                rectF,
                -90f - this.red_da - this.red_chao - this.red_zhong,
                -360f + this.red_da + this.red_chao + this.red_zhong + this.blue_chao + this.blue_da + this.blue_zhong + this.blue_xiao,
                false,
                this@MyMoneyView.paint
            )


        }

        // Each text is centred horizontally by subtracting half its measured width; the label sits
        // 10px above the vertical middle and the amount's baseline sits 30px below it.
        val textPaint = Paint()
        textPaint.textSize = 40f
        val per = textPaint.measureText(this.text)
        textPaint.color = this.textPaintColor
        canvas?.drawText(
            this.text,
            (this.width / 2).toFloat() - per / 2.0f,
            this.height / 2.0f - 10.0f,
            textPaint
        )

        textPaint.color = this.textMoneyPaintColor
        val moneyPer = textPaint.measureText(this.moneyText)
        canvas?.drawText(
            this.moneyText,
            (this.width / 2).toFloat() - moneyPer / 2.0f,
            this.height / 2.0f + 30.0f,
            textPaint
        )


    }

    /**
     * Divides by display density and adds 0.5 before truncating, which rounds the result; 100px at
     * density 3 gives 33.83, returned as 33.
     */
    fun px2dip(context: Context, px: Float): Int {
        val scale = context.resources.displayMetrics.density
        return (px / scale + 0.5f).toInt()
    }


    fun setData(it: StockMoneyData) {

        // A non-negative net main inflow colours the amount red and a negative one green, matching
        // the inflow and outflow arc hues.
        if (it.mainIn >= 0) {
            textMoneyPaintColor = Color.parseColor("#F5222D")
        } else {
            textMoneyPaintColor = Color.parseColor("#52C41A")
        }

        moneyAll = it.spuerIn + it.middleIn + it.largeIn + it.smallIn + it.superOut + it.largeOut + it.middleOut + it.smallOut

        moneyText = NumberUtil.formatFuNumsNoText(it.mainIn)

        // Each share becomes degrees; a bucket holding a quarter of the total gets 90.
        red_chao = (360 * (it.spuerIn / moneyAll)).toFloat()

        red_da = (360 * (it.largeIn / moneyAll)).toFloat()

        red_zhong = (360 * (it.middleIn / moneyAll)).toFloat()

        red_xiao = (360 * (it.smallIn / moneyAll)).toFloat()

        blue_chao = (360 * (it.superOut / moneyAll)).toFloat()

        blue_da = (360 * (it.largeOut / moneyAll)).toFloat()

        blue_zhong = (360 * (it.middleOut / moneyAll)).toFloat()

        blue_xiao = (360 * (it.smallOut / moneyAll)).toFloat()

        // invalidate schedules onDraw so the new angles and text appear.
        invalidate()
    }
}

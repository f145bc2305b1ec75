/*
 * Draws a fund-flow line chart as a custom View: a framed grid with a dashed zero line and quarter
 * markers, scale labels, and one polyline per series of mainNet values. setData stores a
 * MarketMoneyPicture and a mode, then invalidates, and onDraw rebuilds the whole picture from
 * those two fields on each pass. Mode 1 draws the sh, cy and sz series, and any other mode draws
 * hkSH and hkSZ. All drawn series share one scale taken from the largest absolute mainNet among
 * them, so the top edge stands for +max, the middle for zero and the bottom edge for -max.
 */
package com.garvetix.tougu.ui.market.stock.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.garvetix.appmodule.chart.bean.MarketMoneyPicture
import com.garvetix.appmodule.chart.util.NumberUtil
import kotlin.math.abs

/**
 * Until setData is called, onDraw draws only the frame, the dashed grid and the two zero labels.
 */
class MyStockMoneyView : View {
    /**
     * Stays null until setData runs; while it is null, onDraw's let block is skipped, so no scale
     * labels or series are drawn.
     */
    private var marketMoneyPicture: MarketMoneyPicture? = null
    /**
     * Largest absolute mainNet among the drawn series. It is the divisor that maps a value to a y
     * position, and it also supplies the +max and -max labels.
     */
    private var maxMoney = 0.0
    private var type = 0 // 1：绘制sh、cy、sz；其他：绘制hkSH、hkSZ
    var paint = Paint()
    var r = 100
    private var text = "主力净流入"
    private val formPaintColor: Int = Color.parseColor("#E6E6E6")
    private val linePaintColor: Int = Color.parseColor("#CCCCCC")
    private val textPaintColor: Int = Color.parseColor("#CC000000")
    private val shPaintColor: Int = Color.parseColor("#F5222D")
    private val cyPaintColor: Int = Color.parseColor("#FF9500")
    private val szPaintColor: Int = Color.parseColor("#007AFF")
    /**
     * Number of horizontal slots across the width; point i spans from width/160*i to
     * width/160*(i+1), so a 800px-wide view gives 5px per point and point 2 runs from x=10 to
     * x=15.
     */
    private val allCount = 160
    constructor(context: Context) : super(context)
    constructor(
        context: Context,
        attributeSet: AttributeSet
    ) : super(context, attributeSet)

    constructor(
        context: Context,
        attributeSet: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr)

    /**
     * Drawing order is frame, grid, zero labels, then a scan for maxMoney, the scale labels and
     * the polylines. One Paint is reused throughout and each stage changes its color, style, width
     * or effect, so moving a stage changes how later stages look.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // A fresh Paint is created on every draw and shadows the paint field, so changing that
        // field does not affect what is drawn.
        val paint = Paint()
        paint.setColor(formPaintColor)
        paint.setStyle(Paint.Style.STROKE);
        paint.strokeWidth = 5F
        val rect = RectF(0F, 0F, width.toFloat(), height.toFloat())

        canvas?.drawRect(rect, paint)
        // 虚线绘制
        val effects = DashPathEffect(floatArrayOf(15f, 15f), 0F)
        paint.color = linePaintColor
        paint.pathEffect = effects
        paint.strokeWidth = 2F
        // One Path is reused, and it is reset between lines so that each drawPath call draws only
        // the newest segment and not the earlier ones again.
        var path = Path()
        path.moveTo(0F, height.toFloat() / 2)
        path.lineTo(width.toFloat(), height.toFloat() / 2)
        canvas?.drawPath(path, paint)
        path.reset()
        // Vertical markers at 1/4, 1/2 and 3/4 of the width; a width of 800 puts them at x=200,
        // 400 and 600.
        path.moveTo(width.toFloat() / 4, 0F)
        path.lineTo(width.toFloat()/ 4, height.toFloat())
        canvas?.drawPath(path, paint)
        path.reset()
        path.moveTo(width.toFloat() / 2, 0F)
        path.lineTo(width.toFloat()/ 2, height.toFloat())
        canvas?.drawPath(path, paint)
        path.reset()
        path.moveTo(width.toFloat() / 4 * 3, 0F)
        path.lineTo(width.toFloat()/ 4 * 3, height.toFloat())
        canvas?.drawPath(path, paint)
        // A text size of 30 matches the 30F baseline used for the top label, so that label sits
        // just inside the top edge.
        paint.textSize = 30F
        // 设置填充样式
        paint.style = Paint.Style.FILL
        paint.color = textPaintColor
        // Both zero labels use the middle line as their baseline; the right one is right-aligned
        // by subtracting its measured width from the view width.
        canvas?.drawText("0.00%", 0F, height.toFloat() / 2, paint)
        canvas?.drawText("0.00", width - paint.measureText("0.00"), height.toFloat() / 2, paint)
        // Reset on every draw so that a larger value from earlier data cannot shrink the scale for
        // new data.
        maxMoney = 0.0



        if (type == 1) {
            marketMoneyPicture?.let {
                // cy and sz are scanned and drawn only inside this check, so a null sh leaves mode
                // 1 with no scale labels and no lines at all; a null cy or sz is treated as empty
                // through orEmpty.
                if (it?.sh != null) {
                    for (fundFlow in it!!.sh) {
                        // Keeps the largest absolute value, so a strong outflow such as -500 sets
                        // the scale just as +500 would.
                        if (abs(fundFlow.mainNet.toDouble()) > maxMoney) {
                            maxMoney = abs(fundFlow.mainNet.toDouble())
                        }
                    }
                    for (fundFlow in it!!.cy.orEmpty()) {
                        if (abs(fundFlow.mainNet.toDouble()) > maxMoney) {
                            maxMoney = abs(fundFlow.mainNet.toDouble())
                        }
                    }
                    for (fundFlow in it!!.sz.orEmpty()) {
                        if (abs(fundFlow.mainNet.toDouble()) > maxMoney) {
                            maxMoney = abs(fundFlow.mainNet.toDouble())
                        }
                    }
                    paint.color=Color.parseColor("#F5222D")
                    // Right-aligned +max label whose baseline is at y=30, next to the top edge
                    // that maps to +max.
                    canvas?.drawText(NumberUtil.formatNums(abs(maxMoney)), width-paint.measureText(NumberUtil.formatNums(abs(maxMoney))),30F, paint)
                    paint.color=Color.parseColor("#52C41A")
                    // The -max label has its baseline at the full height, so it sits on the bottom
                    // edge that maps to -max.
                    canvas?.drawText(NumberUtil.formatFuNumsNoText(-abs(maxMoney)), width-paint.measureText(NumberUtil.formatFuNumsNoText(-abs(maxMoney))),height.toFloat(), paint)

                    paint.color = shPaintColor
                    // This width is set only in mode 1; the hk branch keeps the 2F width left over
                    // from the grid lines.
                    paint.strokeWidth = 3F
                    if (it!!.sh.size > 0) {
                        for ((i, fundFlow) in it!!.sh.withIndex()) {
                            // y = height/2 - mainNet/maxMoney*height/2; with height 400 and
                            // maxMoney 200, a value of 100 gives y=100 and a value of -200 gives
                            // y=400. The first segment starts on the zero line at x=0.
                            if (i == 0) {
                                canvas?.drawLine(0F,
                                    height.toFloat() / 2,
                                    width / allCount.toFloat(),
                                    height.toFloat() / 2 - (fundFlow.mainNet.toFloat() / maxMoney * height.toFloat() / 2).toFloat(),
                                    paint)
                            } else {
                                // Each later segment joins point i-1 at x=step*i to point i at
                                // x=step*(i+1); with a step of 5, i=3 draws from x=15 to x=20.
                                canvas?.drawLine(width.toFloat() / allCount * i,
                                    height.toFloat() / 2 - (it!!.sh[i - 1].mainNet.toFloat() / maxMoney * height.toFloat() / 2).toFloat(),
                                    width / allCount.toFloat() * (i + 1),
                                    height.toFloat() / 2 - (it!!.sh[i].mainNet.toFloat() / maxMoney * height.toFloat() / 2).toFloat(),
                                    paint)
                            }
                        }
                    }
                    paint.color = cyPaintColor
                    // The size check on orEmpty guards against null, so inside it cy is non-null
                    // and the unwrapped access below is reached only with data.
                    if (it!!.cy.orEmpty().size > 0) {
                        for ((i, fundFlow) in it!!.cy.withIndex()) {
                            if (i == 0) {
                                canvas?.drawLine(0F,
                                    height.toFloat() / 2,
                                    width / allCount.toFloat(),
                                    height.toFloat() / 2 - (fundFlow.mainNet.toFloat() / maxMoney * height.toFloat() / 2).toFloat(),
                                    paint)
                            } else {
                                canvas?.drawLine(width.toFloat() / allCount * i,
                                    height.toFloat() / 2 - (it!!.cy[i - 1].mainNet.toFloat() / maxMoney * height.toFloat() / 2).toFloat(),
                                    width / allCount.toFloat() * (i + 1),
                                    height.toFloat() / 2 - (it!!.cy[i].mainNet.toFloat() / maxMoney * height.toFloat() / 2).toFloat(),
                                    paint)
                            }
                        }
                    }
                    paint.color = szPaintColor
                    // The same guard and segment layout as cy, drawn in szPaintColor.
                    if (it!!.sz.orEmpty().size > 0) {
                        for ((i, fundFlow) in it!!.sz.withIndex()) {
                            if (i == 0) {
                                canvas?.drawLine(0F,
                                    height.toFloat() / 2,
                                    width / allCount.toFloat(),
                                    height.toFloat() / 2 - (fundFlow.mainNet.toFloat() / maxMoney * height.toFloat() / 2).toFloat(),
                                    paint)
                            } else {
                                canvas?.drawLine(width.toFloat() / allCount * i,
                                    height.toFloat() / 2 - (it!!.sz[i - 1].mainNet.toFloat() / maxMoney * height.toFloat() / 2).toFloat(),
                                    width / allCount.toFloat() * (i + 1),
                                    height.toFloat() / 2 - (it!!.sz[i].mainNet.toFloat() / maxMoney * height.toFloat() / 2).toFloat(),
                                    paint)
                            }
                        }
                    }
                }
            }

        } else {
            marketMoneyPicture?.let {
                // hkSZ is scanned here as well, so the labels and the hkSH line use a scale that
                // covers both hk series.
                if (it!!.hkSH != null) {
                    for (fundFlow in it!!.hkSH) {
                        if (abs(fundFlow.mainNet.toDouble()) > maxMoney) {
                            maxMoney = abs(fundFlow.mainNet.toDouble())
                        }
                    }
                    for (fundFlow in it!!.hkSZ.orEmpty()) {
                        if (abs(fundFlow.mainNet.toDouble()) > maxMoney) {
                            maxMoney = abs(fundFlow.mainNet.toDouble())
                        }
                    }
                    paint.color=Color.parseColor("#F5222D")
                    canvas?.drawText(NumberUtil.formatNums(abs(maxMoney)), width-paint.measureText(NumberUtil.formatNums(abs(maxMoney))),30F, paint)
                    paint.color=Color.parseColor("#52C41A")
                    canvas?.drawText(NumberUtil.formatFuNumsNoText(-abs(maxMoney)), width-paint.measureText(NumberUtil.formatFuNumsNoText(-abs(maxMoney))),height.toFloat(), paint)

                    // In this mode hkSH takes the sz color and hkSZ takes the cy color.
                    paint.color = szPaintColor
                    if (it!!.hkSH.size > 0) {
                        for ((i, fundFlow) in it!!.hkSH.withIndex()) {
                            if (i == 0) {
                                canvas?.drawLine(0F,
                                    height.toFloat() / 2,
                                    width / allCount.toFloat(),
                                    height.toFloat() / 2 - (fundFlow.mainNet.toFloat() / maxMoney * height.toFloat() / 2).toFloat(),
                                    paint)
                            } else {
                                canvas?.drawLine(width.toFloat() / allCount * i,
                                    height.toFloat() / 2 - (it!!.hkSH[i - 1].mainNet.toFloat() / maxMoney * height.toFloat() / 2).toFloat(),
                                    width / allCount.toFloat() * (i + 1),
                                    height.toFloat() / 2 - (it!!.hkSH[i].mainNet.toFloat() / maxMoney * height.toFloat() / 2).toFloat(),
                                    paint)
                            }
                        }
                    }
                }
                // This block scans hkSH and hkSZ again. When hkSH is non-null, maxMoney is
                // unchanged, and the labels are redrawn in the same place; a missing hkSH adds nothing.
                if (it!!.hkSZ != null) {
                    for (fundFlow in it!!.hkSH.orEmpty()) {
                        if (abs(fundFlow.mainNet.toDouble()) > maxMoney) {
                            maxMoney = abs(fundFlow.mainNet.toDouble())
                        }
                    }
                    for (fundFlow in it!!.hkSZ) {
                        if (abs(fundFlow.mainNet.toDouble()) > maxMoney) {
                            maxMoney = abs(fundFlow.mainNet.toDouble())
                        }
                    }
                    paint.color=Color.parseColor("#F5222D")
                    canvas?.drawText(NumberUtil.formatNums(abs(maxMoney)), width-paint.measureText(NumberUtil.formatNums(abs(maxMoney))),30F, paint)
                    paint.color=Color.parseColor("#52C41A")
                    canvas?.drawText(NumberUtil.formatFuNumsNoText(-abs(maxMoney)), width-paint.measureText(NumberUtil.formatFuNumsNoText(-abs(maxMoney))),height.toFloat(), paint)

                    // The hkSZ line is drawn whenever hkSZ is non-null, even when hkSH is null,
                    // and then uses only hkSZ for its scale.
                    paint.color = cyPaintColor
                    if (it!!.hkSZ.size > 0) {
                        for ((i, fundFlow) in it!!.hkSZ.withIndex()) {
                            if (i == 0) {
                                canvas?.drawLine(0F,
                                    height.toFloat() / 2,
                                    width / allCount.toFloat(),
                                    height.toFloat() / 2 - (fundFlow.mainNet.toFloat() / maxMoney * height.toFloat() / 2).toFloat(),
                                    paint)
                            } else {
                                canvas?.drawLine(width.toFloat() / allCount * i,
                                    height.toFloat() / 2 - (it!!.hkSZ[i - 1].mainNet.toFloat() / maxMoney * height.toFloat() / 2).toFloat(),
                                    width / allCount.toFloat() * (i + 1),
                                    height.toFloat() / 2 - (it!!.hkSZ[i].mainNet.toFloat() / maxMoney * height.toFloat() / 2).toFloat(),
                                    paint)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts pixels to density-independent units and rounds to the nearest whole unit by adding
     * 0.5 before truncating; at density 2, 30px gives 15 and 31px gives 16.
     */
    fun px2dip(context: Context, pxValue: Float): Int {
        val scale: Float = context.getResources().getDisplayMetrics().density
        return (pxValue / scale + 0.5f).toInt()
    }


    /**
     * Stores the mode and the data, then calls invalidate so that onDraw runs again and uses both
     * new values together.
     */
    fun setData(it: MarketMoneyPicture, type: Int) {
        this.type = type
        this.marketMoneyPicture = it
        invalidate()
    }
}

/*
 * Draws one horizontal bar split into rise, unchanged and fall parts, each as wide as its share of
 * totalCount times the view's width. Neighbouring parts are joined by slanted edges offset by a
 * 5dp step. setValue stores the counts and posts a redraw, and onDraw reads the measured size on
 * each pass. setRound clips the view to a rounded rectangle through the nested outline provider.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.core.content.ContextCompat
import com.garvetix.appmodule.chart.util.UiUtil
import com.garvetix.tougu.R

class RiseAndFallView @JvmOverloads constructor(
    mContext: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(
    mContext, attr, defStyleAttr
) {

    private lateinit var avgPaint: Paint
    private var fallCount: Float = 0f
    private var totalCount: Float = 0f
    private var riseCount: Float = 0f
    private var mWidth: Float = 0f
    private var barHeight: Float = 0f
    private lateinit var risePaint: Paint
    private lateinit var fallPaint: Paint
    /**
     * The slant step in pixels, 5dp converted by UiUtil, used on both sides of each join.
     */
    private var offset: Int = 0

    init {
        initView()
    }

    private fun initView() {
        this.risePaint = Paint()
        this.fallPaint = Paint()
        this.avgPaint = Paint()

        this.risePaint.color = ContextCompat.getColor(context, R.color.up_color)
        this.risePaint.isAntiAlias = true
        this.fallPaint.color = ContextCompat.getColor(context, R.color.down_color)
        this.fallPaint.isAntiAlias = true
        this.avgPaint.color = ContextCompat.getColor(context, R.color.equal_color)
        this.avgPaint.isAntiAlias = true
        offset = UiUtil.dipTopx(context, 5f).toInt()

    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Measured size is read on each draw, so a new layout size shows on the next pass.
        mWidth = measuredWidth.toFloat()
        barHeight = measuredHeight.toFloat()
        // The unchanged count is total minus rise minus fall. For total 100, rise 40, fall 35 and
        // width 200: riseX 80, avgX 50, downX 70.
        val riseX = riseCount / totalCount * mWidth
        val avgX = (totalCount - riseCount - fallCount) / totalCount * mWidth
        val downX = fallCount / totalCount * mWidth
        val leftAdd = (leftPaddingOffset + paddingLeft).toFloat()
        // The rise part runs from the left padding, and its right edge slants from riseX - offset
        // at the bottom to riseX + offset at the top.
        if (mWidth != 0f) {
            val risePath = Path()
            risePath.moveTo(leftAdd, barHeight)
            risePath.lineTo(leftAdd, barHeight)
            risePath.lineTo(leftAdd + riseX - offset, barHeight)
            risePath.lineTo(leftAdd + riseX + offset, 0f)
            risePath.lineTo(leftAdd, 0f)
            canvas?.drawPath(risePath, risePaint)
        }
        // The unchanged part starts at riseX + offset at the bottom and riseX + 2 * offset at the
        // top, which leaves a gap after the rise part.
        if (avgX != 0f) {
            val avgPath = Path()
            avgPath.moveTo(leftAdd + riseX, barHeight)
            avgPath.lineTo(leftAdd + riseX + offset, barHeight)
            avgPath.lineTo(leftAdd + riseX + avgX - offset, barHeight)
            avgPath.lineTo(leftAdd + riseX + avgX + offset, 0f)
            avgPath.lineTo(leftAdd + riseX + offset * 2, 0f)
            canvas?.drawPath(avgPath, avgPaint)
        }
        // The fall part's right edge is vertical at riseX + avgX + downX, so the bar ends square.
        if (downX != 0f) {
            val downPath = Path()
            downPath.moveTo(leftAdd + riseX + avgX, barHeight)
            downPath.lineTo(leftAdd + riseX + avgX + offset, barHeight)
            downPath.lineTo(leftAdd + riseX + avgX + downX, barHeight)
            downPath.lineTo(leftAdd + riseX + avgX + downX, 0f)
            downPath.lineTo(leftAdd + riseX + avgX + offset * 2, 0f)
            canvas?.drawPath(downPath, fallPaint)
        }
    }

    /**
     * Counts are stored as given, with no checks; postInvalidate can be called from a thread other
     * than the UI thread.
     */
    fun setValue(totalCount: Float, riseCount: Float, fallCount: Float) {
        this.totalCount = totalCount
        this.riseCount = riseCount
        this.fallCount = fallCount
        postInvalidate()
    }

    /**
     * Turns on outline clipping so the drawn bar takes the rounded shape.
     */
    public fun setRound(round: Float) {
        clipToOutline = true
        outlineProvider = RoundViewOutlineProvider(round)
    }


    /**
     * Gives a rounded rectangle over the view's full width and height with the given radius; with
     * a null view the rectangle stays empty.
     */
    class RoundViewOutlineProvider(private val mRadius: Float) : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            val rect = Rect()
            view?.let { rect.set(0, 0, it.width, it.height) }
            val leftMargin = 0
            val topMargin = 0
            outline?.setRoundRect(
                Rect(
                    leftMargin,
                    topMargin,
                    rect.right - rect.left,
                    rect.bottom - rect.top
                ), mRadius
            )
        }
    }
}

package com.garvetix.appmodule.chart

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import com.garvetix.appmodule.netty.data.elem.kLineElem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KLineChartIndicatorTest {

    /** Candles oldest first; prices in yuan are stored in hundredths. */
    private fun candles(vararg hlcv: IntArray) = hlcv.mapIndexed { i, (h, l, c, v) ->
        kLineElem().apply {
            stockTime = 202401020930L + i
            stockOpen = c * 100; stockHigh = h * 100; stockLow = l * 100; stockClose = c * 100
            stockTotalVol = v.toLong()
        }
    }

    private fun chartWith(list: List<kLineElem>): KLineChart {
        val chart = KLineChart(RuntimeEnvironment.getApplication())
        chart.addKlineData(list)
        return chart
    }

    /** A chart with the layout's default attributes, laid out 480 x 300 px, its newest candles drawn. */
    private fun shown(list: List<kLineElem>): KLineChart {
        val app = RuntimeEnvironment.getApplication()
        val chart = KLineChart(app, null)
        chart.setCenterView(View(app).apply { layoutParams = ViewGroup.MarginLayoutParams(0, 0) })
        chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        chart.layout(0, 0, 480, 300)
        chart.addKlineData(list)
        return draw(chart)
    }

    private fun draw(chart: KLineChart) = chart.apply { draw(Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888))) }

    @Test
    fun lastCandleCarriesIndicatorsOfTheSeries() {
        // (high, low, close, volume)
        val last = chartWith(candles(intArrayOf(11, 9, 10, 100), intArrayOf(12, 10, 12, 200),
            intArrayOf(13, 11, 11, 300), intArrayOf(12, 10, 10, 400), intArrayOf(14, 10, 13, 500))).lastItem!!
        // KDJ(9,3,3): RSV = (C-LLV)/(HHV-LLV)*100 = 50, 100, 50, 25, 80; K=(2K'+RSV)/3, D=(2D'+K)/3 from 50
        assertEquals(59.3827, last.kData, 1e-4)
        assertEquals(56.2140, last.dData, 1e-4)
        assertEquals(65.7202, last.jData, 1e-4) // 3K - 2D
        // MACD(12,26,9): EMA12 - EMA26 from close 10, DEA = (2 DIFF + 8 DEA')/10, bar = 2 (DIFF - DEA)
        assertEquals(0.354763, last.diff, 1e-5)
        assertEquals(0.138048, last.dea, 1e-5)
        assertEquals(0.433430, last.macd, 1e-5)
        // PSY(12,6): 2 rising closes of 12 = 16.67; PSYMA = (0 + 8.33 * 3 + 16.67) / 5
        assertEquals(16.6667, last.psy, 1e-4)
        assertEquals(8.3333, last.psyMA, 1e-4)
        // WR: (HHV - C) / (HHV - LLV) * 100 = (14 - 13) / (14 - 9) * 100
        assertEquals(20.0, last.wr14, 1e-9)
        assertEquals(20.0, last.wr28, 1e-9)
        // volume MA5 = (100+200+300+400+500)/5; MA10 has too few candles
        assertEquals(300f, last.avgLineM5Value, 1e-4f)
        assertEquals(-1f, last.avgLineM10Value, 0f)
    }

    @Test
    fun flatRangeGivesZeroNotNaN() {
        val last = chartWith(candles(intArrayOf(10, 10, 10, 100), intArrayOf(10, 10, 10, 100))).lastItem!!
        // RSV 0 twice: K = 100/3 then 200/9; D = (100 + 100/3)/3 then (2D' + K)/3
        assertEquals(200.0 / 9, last.kData, 1e-9)
        assertEquals(0.0, last.wr14, 0.0)
        assertEquals(0.0, last.psy, 0.0)
        assertEquals(0.0, last.macd, 0.0)
    }

    @Test
    fun zoomingOutOnTheNewestCandlesKeepsThemInView() {
        val chart = shown(candles(*Array(200) { intArrayOf(11, 9, 10, 100) }))
        val shownBefore = chart.currentShowKLineData.size
        chart.setPreScaleValue(-0.11f) // the 缩小 button
        draw(chart)
        assertTrue(chart.currentShowKLineData.size > shownBefore)
        assertEquals(chart.lastItem, chart.currentShowKLineData.last())
    }

    @Test
    fun candlesFollowTheRangeThatTheAveragesWiden() {
        // 100 days at 10 then 100 at 100: the window holds only the later candles, while their 60-day
        // average still reaches back to 10
        val chart = shown(candles(*Array(200) { if (it < 100) intArrayOf(11, 9, 10, 100) else intArrayOf(101, 99, 100, 100) }))
        val last = chart.currentShowKLineData.last()
        assertEquals(100f, last.avgLineValue1, 0f) // the 5-day average equals the close
        assertEquals(last.closingPriceY, last.avgLineY1, 1e-3f)
    }

    @Test
    fun negativeKdjIsDrawnBelowZero() {
        val chart = shown(candles(*(10..19).map { intArrayOf(it + 1, it - 1, it, 100) }.toTypedArray(),
            *(18 downTo 8 step 2).map { intArrayOf(it + 1, it - 1, it, 100) }.toTypedArray()))
        chart.setTouchId(2) // KDJ
        draw(chart)
        val j = chart.currentShowKLineData.map { it.jData }
        assertTrue(j.any { it < 0 })
        val line = KLineChart::class.java.getDeclaredField("mJLineBuffer").apply { isAccessible = true }.get(chart) as FloatArray
        val y = listOf(line[1]) + (1 until j.size).map { line[(it - 1) * 4 + 3] }
        // a lower J sits lower on the screen, i.e. at a larger y
        val byJ = j.indices.sortedBy { j[it] }
        assertEquals(byJ.map { y[it] }.sortedDescending(), byJ.map { y[it] })
    }
}

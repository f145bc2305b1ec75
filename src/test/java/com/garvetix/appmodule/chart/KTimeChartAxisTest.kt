/*
 * Checks that KTimeChart places minute bars on a two-session axis and measures each point's move
 * from the previous close. Each test gives a chart a previous close and bars from minute(). It
 * then measures, lays out and draws the chart at 482×300 px, and reads trendData's x, priceY and
 * change fields only after that pass.
 */
package com.garvetix.appmodule.chart

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.garvetix.appmodule.netty.data.elem.kLineElem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The time-share axis: 241 minute slots, 09:30–11:30 then 13:00–15:00, the lunch break folded away. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KTimeChartAxisTest {

    /**
     * hhmm is added to a fixed day stamp, so 930 gives a stamp ending in 0930. Prices are integers
     * in hundredths: against a close of 10.0, 1050 gives a ratio of 0.05. Value is close×10 over a
     * volume of 10, so value divided by volume equals the close.
     */
    private fun minute(hhmm: Long, close: Int) = kLineElem().apply {
        stockTime = 202401020000L + hhmm
        stockOpen = close; stockClose = close; stockTotalVal = close * 10L; stockTotalVol = 10; stockWalkTotalVol = 10
    }

    @Test
    fun minutesSitInTheirSlotsAndMovesAreMeasuredFromThePreviousClose() {
        val chart = KTimeChart(RuntimeEnvironment.getApplication())
        chart.setPreClosePrice(10.0)
        chart.setTrendData(listOf(minute(930, 1000), minute(1130, 1020), minute(1300, 1010), minute(1301, 990), minute(1500, 1050)))
        chart.measure(View.MeasureSpec.makeMeasureSpec(482, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        chart.layout(0, 0, 482, 300)
        chart.draw(Canvas(Bitmap.createBitmap(482, 300, Bitmap.Config.ARGB_8888)))

        val x = chart.trendData.map { it.x }
        // From 09:30 to 11:30 is 120 one-minute steps, so slot/120 is one step and slot*2 spans
        // the whole 240-step day.
        val slot = x[1] - x[0]
        assertEquals(x[1], x[2], 1e-3f) // 11:30 and 13:00 are the same slot
        assertEquals(slot / 120, x[3] - x[2], 1e-3f) // 13:01 is the next one
        assertEquals(slot * 2, x[4] - x[0], 1e-3f) // 15:00 is the 241st slot
        // 1050 reads as 10.50, and (10.50 − 10.0) / 10.0 = 0.05. 990 reads as 9.90, a change of
        // −0.1.
        assertEquals(0.05f, chart.trendData[4].priceChangeRatio, 1e-6f)
        assertEquals(-0.1f, chart.trendData[3].priceChange, 1e-5f)
    }

    @Test
    fun aPreviousCloseArrivingAfterTheDrawnMinutesRescalesTheLine() {
        val minutes = listOf(minute(930, 1000), minute(931, 1020), minute(932, 1010))
        fun drawn(chart: KTimeChart) = chart.apply {
            measure(View.MeasureSpec.makeMeasureSpec(482, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
            layout(0, 0, 482, 300)
            draw(Canvas(Bitmap.createBitmap(482, 300, Bitmap.Config.ARGB_8888)))
        }
        // closeFirst gets its close before its first draw. closeLater is drawn once without a
        // close, gets it, and is drawn again. Equal priceY lists mean a late close rescales points
        // already placed.
        val closeFirst = drawn(KTimeChart(RuntimeEnvironment.getApplication()).apply { setPreClosePrice(10.2); setTrendData(minutes) })
        val closeLater = drawn(KTimeChart(RuntimeEnvironment.getApplication()).apply { setTrendData(minutes) })
        closeLater.setPreClosePrice(10.2)
        drawn(closeLater)
        assertEquals(closeFirst.trendData.map { it.priceY }, closeLater.trendData.map { it.priceY })
    }
}

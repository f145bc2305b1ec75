package com.garvetix.appmodule.chart

import android.app.Application
import com.garvetix.appmodule.netty.data.elem.kLineElem
import org.junit.Assert.assertEquals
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
}

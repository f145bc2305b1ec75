package com.garvetix.tougu.ui.market.stock

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.garvetix.appmodule.chart.KLineChart
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.backend.Backend
import com.garvetix.tougu.BackendLogin
import com.garvetix.tougu.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Jobs 13 and 10: a stock's page shows its K-lines, and adding / removing it is kept in the watch list. */
@RunWith(RobolectricTestRunner::class)
class StockLineActivityTest {
    private lateinit var token: String

    @Before
    fun login() {
        token = BackendLogin.login(Backend.start(), "13800138301")
    }

    @After
    fun stopBackend() {
        Backend.stop()
    }

    private fun idle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    private fun watchList() = BackendLogin.call("POST", "info/app/v1/user_stock/list", token, "{}")

    @Test
    fun stockPageDrawsKLinesAndTogglesTheWatchList() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        StockLineActivity.toStockLine(app, StockData("000001.SZ", "平安银行", -1))
        val activity = Robolectric.buildActivity(StockLineActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        val chart = activity.findViewById<KLineChart>(R.id.kline_chart)
        assertTrue(chart != null && chart.totalCount > 0)

        val follow = activity.findViewById<TextView>(R.id.stockline_follow_tv)
        assertEquals("加自选", follow.text.toString())
        activity.findViewById<View>(R.id.ll_add_optional).performClick()
        idle()
        assertEquals("删自选", follow.text.toString())
        assertTrue(watchList().contains("000001.SZ"))

        activity.findViewById<View>(R.id.ll_add_optional).performClick()
        idle()
        assertEquals("加自选", follow.text.toString())
        assertFalse(watchList().contains("000001.SZ"))
    }
}

package com.garvetix.tougu.ui.market.plate

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.garvetix.appmodule.netty.data.StockData
import com.garvetix.backend.Backend
import com.garvetix.tougu.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 12: a sector's page lists the stocks of that sector. */
@RunWith(RobolectricTestRunner::class)
class PagePlateRedientActivityTest {
    @Before
    fun start() {
        Backend.start()
    }

    @After
    fun stop() {
        Backend.stop()
    }

    @Test
    fun sectorPageListsItsStocks() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        PagePlateRedientActivity.toPlateRedient(app, StockData("BK0475", "银行", 1))
        val activity = Robolectric.buildActivity(PagePlateRedientActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.baselist_rv).adapter!!.itemCount)
    }
}

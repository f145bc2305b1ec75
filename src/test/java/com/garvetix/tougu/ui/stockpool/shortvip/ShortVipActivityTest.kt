/*
 * Tests the short-line entry points on the home screen for an account granted short-vip. The VIP
 * button must open ShortVipActivity with its pool, and the 掘金股池 tile must open
 * SmallStockPoolActivity with a pick and its adviser line.
 */
package com.garvetix.tougu.ui.stockpool.shortvip

import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.stockpool.Taps.tap
import com.garvetix.tougu.ui.stockpool.small.SmallStockPoolActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The short-line pool (短线王) from the home VIP button of its member (goods level 3), and the small pool from its tile. */
@RunWith(RobolectricTestRunner::class)
class ShortVipActivityTest {
    private val phone = "13800138026"

    @After
    fun stop() = AppStart.stop()

    @Test
    fun theShortLineButtonAndTheSmallPoolTileOpenTheirPools() {
        // The grant is made before the main screen starts, so the home button leads to the
        // short-line pool.
        AppStart.backend(phone).grant(phone, "short-vip")
        val main = AppStart.main()
        // The VIP button is clicked by id rather than by text.
        main.findViewById<android.view.View>(R.id.shortVipGp).performClick()
        AppStart.idle(1500)
        val short = AppStart.next()
        assertEquals(ShortVipActivity::class.java, short.javaClass)
        assertTrue(AppStart.texts(short).containsAll(listOf("短线王", "强势股", "短线资金持续关注的强势标的", "中芯国际", "50.50")))
        short.finish()

        // With a target, Taps.tap clicks the icoView inside the text's parent. The tile takes its
        // click there, not on the label.
        tap(main, "掘金股池", R.id.icoView)
        val small = AppStart.next()
        assertEquals(SmallStockPoolActivity::class.java, small.javaClass)
        assertTrue(AppStart.texts(small).containsAll(listOf("短线王", "中芯国际", "半导体景气回升", "王晓晴，执业编号：A0012")))
    }
}

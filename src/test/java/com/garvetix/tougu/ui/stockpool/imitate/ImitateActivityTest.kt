/*
 * Tests the home tabs 特训营 and 牛股王. Each tab is switched with Taps.tap, which clicks the nearest
 * clickable view around a text and then idles. 查看更多 must open ImitateActivity with its rankings.
 * The top trade must open WebBottomActivity on the backend page for that goods.
 */
package com.garvetix.tougu.ui.stockpool.imitate

import com.garvetix.backend.Backend
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.ui.stockpool.Taps.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import android.webkit.WebView
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.comm.web.WebBottomActivity
import org.robolectric.Shadows.shadowOf
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home tabs 特训营 and 牛股王, and the camp list they lead to. */
@RunWith(RobolectricTestRunner::class)
class ImitateActivityTest {
    @After
    fun stop() = AppStart.stop()

    @Test
    fun theHomeTabsShowTheCampsAndTheBestTrades() {
        AppStart.backend("13800138027")
        val main = AppStart.main()
        tap(main, "特训营")
        assertTrue(AppStart.texts(main).containsAll(listOf("进取", "+15.30%", "成长", "+12.40%", "稳健", "+8.60%")))

        // The camp list page is finished before the next tab is tapped, so later texts are read
        // from the main screen.
        tap(main, "查看更多")
        val camps = AppStart.next()
        assertEquals(ImitateActivity::class.java, camps.javaClass)
        assertTrue(AppStart.texts(camps).containsAll(listOf("实战特训营", "总榜", "15日榜", "7日榜", "进取")))
        camps.finish()

        tap(main, "牛股王")
        assertTrue(AppStart.texts(main).containsAll(listOf("比亚迪", "+6.78%", "招商银行", "+4.36%")))
        // the best trade opens its page of the goods in the bottom web page
        tap(main, "+6.78%")
        val trade = AppStart.next()
        assertEquals(WebBottomActivity::class.java, trade.javaClass)
        // The WebView's last loaded URL carries id=1702, and fetching it from the backend confirms
        // the page is served with that id.
        val url = shadowOf(trade.findViewById<WebView>(R.id.web)).lastLoadedUrl
        assertEquals("http://127.0.0.1:${Backend.configuredPort()}/info/app/index.html?id=1702", url)
        assertTrue(java.net.URL(url).readText().contains("id=1702"))
    }
}

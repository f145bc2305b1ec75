/*
 * Checks that the news and research lists reached from the home tab show the backend's items. Each
 * test first waits with Rows.text for one known row, then reads the laid-out texts once with
 * AppStart.texts and asserts over them. The index checks rely on those texts coming in view-tree
 * order.
 */
package com.garvetix.tougu.ui.info.second

import com.garvetix.tougu.AppStart
import com.garvetix.tougu.Rows
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** News (home 快讯, 股市热点) and research (晨光研究) from the home tab. */
@RunWith(RobolectricTestRunner::class)
class SecondActivityTest {
    @After
    fun stop() = AppStart.stop()

    @Test
    fun newsListsShowTheFastItemsByDayAndTheHotColumns() {
        AppStart.backend("13800138003")
        val main = AppStart.main()
        Rows.tap(main.window.decorView, "快讯")
        Rows.text(main.window.decorView, "13:20  成交额放大带动券商板块走强。（正文）")
        val home = AppStart.texts(main)
        // containsAll checks that both day headers and an item are present, not their order.
        assertTrue(home.containsAll(listOf("2026-12-14", "13:20  成交额放大带动券商板块走强。（正文）", "2026-12-13")))

        Rows.tap(main.window.decorView, "股市热点")
        val hot = AppStart.next()
        Rows.text(hot.window.decorView, "10:40  高端白酒需求平稳，板块分化。（正文）")
        val texts = AppStart.texts(hot)
        // The page title comes first, followed by the three tab labels in order.
        assertEquals("股市热点", texts[0])
        assertEquals(listOf("7×24快讯", "晨光研究", "股市热点"), texts.subList(1, 4))
        assertTrue(texts.contains("10:40  高端白酒需求平稳，板块分化。（正文）"))
    }

    @Test
    fun eachHotColumnTabShowsItsOwnColumn() {
        AppStart.backend("13800138003")
        val main = AppStart.main()
        Rows.tap(main.window.decorView, "股市热点")
        val hot = AppStart.next()
        Rows.text(hot.window.decorView, "10:40  高端白酒需求平稳，板块分化。（正文）")
        Rows.tap(hot.window.decorView, "晨光研究")
        // Switching tabs loads another column's rows, so this polls until the research article
        // appears.
        assertTrue(AppStart.until { AppStart.texts(hot).contains("银行板块估值修复可期") })
    }

    @Test
    fun researchListOpensItsColumnPage() {
        AppStart.backend("13800138003")
        val main = AppStart.main()
        Rows.tap(main.window.decorView, "每日投研")
        val research = AppStart.next()
        Rows.text(research.window.decorView, "2026-12-14 08:00:00")
        val texts = AppStart.texts(research)
        assertEquals("晨光研究", texts[0])
        assertTrue(texts.containsAll(listOf("银行板块估值修复可期", "2026-12-14 08:00:00")))

        Rows.tap(Rows.row(research.window.decorView, "银行板块估值修复可期"), "晨光研究")
        val page = AppStart.next()
        Rows.text(page.window.decorView, "每日开盘前的市场研究")
        val column = AppStart.texts(page)
        // The column page must show its description, the subscribe button and its articles.
        assertTrue(column.containsAll(listOf("每日开盘前的市场研究", "+订阅", "新能源车销量再创新高", "创新药出海提速")))
    }
}

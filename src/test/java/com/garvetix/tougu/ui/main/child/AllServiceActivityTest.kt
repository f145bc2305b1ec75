/*
 * Opens AllServiceActivity from the home grid's 全部 tile and checks its group headings and tiles.
 * It then checks that a paid tile stays behind a purchase prompt until the backend grants the
 * logged-in phone "vip". The same phone number serves both the login and the grant, so the
 * entitlement lands on the user the app holds. AppStart.stop runs after the test.
 */
package com.garvetix.tougu.ui.main.child

import androidx.viewpager.widget.ViewPager
import com.garvetix.backend.Backend
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.stockpool.vipstockpool.VipStockActivity
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** 全部 on the home grid opens all services by group; each tile goes through the entitlement check. */
@RunWith(RobolectricTestRunner::class)
class AllServiceActivityTest {
    @After
    fun stop() = AppStart.stop()

    @Test
    fun aPaidTileAsksToBuyUntilTheUserHoldsIt() {
        AppStart.backend("13800000008")
        val main = AppStart.main()
        // 全部 closes the grid's last page
        val grid = main.findViewById<ViewPager>(R.id.rv_function)
        // Pages are counted from zero, so count - 1 is the last page: with 3 pages the pager moves
        // to item 2.
        grid.currentItem = grid.adapter!!.count - 1
        AppStart.tap(grid, "全部")
        val all = AppStart.next()
        assertTrue(all is AllServiceActivity)
        val shown = AppStart.texts(all)
        // Only the first four texts are held to an order: the page title, then the first three
        // group headings as laid out.
        assertEquals(listOf("全部服务", "资讯直播", "名师直播", "晨光研究"), shown.take(4))
        // The tiles further down are checked as a set, because their order is not part of this
        // check.
        assertTrue(shown.containsAll(listOf("示例学堂", "工具股池", "实战股池", "神奇九转", "问答")))

        AppStart.tap(all.window.decorView, "实战股池")
        val prompt = ShadowDialog.getLatestDialog()
        assertTrue(prompt is BuyCourseDialog && prompt.isShowing)
        // A null here shows that the tap raised the prompt without starting any page as well.
        assertEquals(null, AppStart.nextOrNull())
        // The prompt is dismissed so that the second tap reaches the page's own window.
        prompt.dismiss()

        // The grant comes while the page stays open, so the next tap finds the entitlement without
        // the page being reopened.
        Backend.get().grant("13800000008", "vip")
        AppStart.tap(all.window.decorView, "实战股池")
        assertTrue(AppStart.next() is VipStockActivity)
    }
}

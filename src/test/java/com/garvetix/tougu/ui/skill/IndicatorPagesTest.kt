package com.garvetix.tougu.ui.skill

import android.app.Activity
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.Rows
import com.garvetix.tougu.ui.main.MainActivity
import com.garvetix.tougu.ui.market.MarketSteps
import com.garvetix.tougu.ui.skill.change.NineTurnListActivity
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 27: the home tool grid's indicators (神奇九转, 资金追踪, 涨停捉妖), behind their entitlements. */
@RunWith(RobolectricTestRunner::class)
class IndicatorPagesTest {

    @After
    fun stop() = AppStart.stop()

    /** Taps a tool of the home grid, swiping its pages as a user does until the tool shows. */
    private fun tool(main: MainActivity, name: String): Activity? {
        MarketSteps.waitUntil("the tool grid") { main.findViewById<ViewPager>(R.id.rv_function).adapter!!.count > 0 }
        val grid = main.findViewById<ViewPager>(R.id.rv_function)
        var icon: View? = null
        for (page in 0 until grid.adapter!!.count) {
            grid.currentItem = page
            AppStart.idle(300)
            icon = MarketSteps.find(grid, name)
            if (icon != null) break
        }
        MarketSteps.row(icon!!).findViewById<View>(R.id.icoView).performClick()
        AppStart.idle(1500)
        return AppStart.nextOrNull()
    }

    @Test
    fun entitledUserSeesTheIndicatorsComputedFromTheStocks() {
        val phone = "13800138105"
        val backend = AppStart.backend(phone)
        backend.grant(phone, "magic")
        backend.grant(phone, "technic")
        val main = AppStart.main()

        val nine = tool(main, "神奇九转")!!
        MarketSteps.waitUntil("隆基绿能, nine falling closes in a row in the data file") { AppStart.texts(nine).contains("隆基绿能") }
        // 上涨 switches the side to the rising stocks of its first level chip (高6), the chips side by side
        AppStart.tap(nine.window.decorView, "上涨")
        MarketSteps.waitUntil("美的集团, six rising closes in a row") { AppStart.texts(nine).contains("美的集团") }
        val (six, seven) = listOf("高6", "高7").map { IntArray(2).also(Rows.text(nine.window.decorView, it)::getLocationOnScreen) }
        assertTrue("the chips side by side", six[1] == seven[1] && seven[0] > six[0])
        // the history's 全部 opens its list
        AppStart.tap(nine.window.decorView, "全部")
        assertTrue(AppStart.next() is NineTurnListActivity)
        val flow = tool(main, "资金追踪")!!
        MarketSteps.waitUntil("the first day's picks") { AppStart.texts(flow).containsAll(listOf("首日入选", "宁德时代")) }
        val daily = tool(main, "涨停捉妖")!!
        MarketSteps.waitUntil("the streaks and the history") { AppStart.texts(daily).containsAll(listOf("妖气值", "宁德时代", "比亚迪")) }
    }

    @Test
    fun withoutTheEntitlementTheToolOffersTheBuyPrompt() {
        AppStart.backend("13800138106")
        val main = AppStart.main()
        assertNull(tool(main, "神奇九转"))
        MarketSteps.waitUntil("the buy prompt") { ShadowDialog.getLatestDialog() is BuyCourseDialog }
    }
}

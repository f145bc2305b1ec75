package com.garvetix.tougu.ui.skill

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.Rows
import com.garvetix.tougu.ui.main.MainActivity
import com.garvetix.tougu.ui.market.MarketSteps
import com.garvetix.tougu.ui.skill.change.NineTurnListActivity
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The home tool grid's indicators (神奇九转, 资金追踪, 涨停捉妖), behind their entitlements. */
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

    /** The main screen of a user holding both indicator entitlements (magic, technic). */
    private fun entitledMain(phone: String): MainActivity {
        val backend = AppStart.backend(phone)
        backend.grant(phone, "magic")
        backend.grant(phone, "technic")
        return AppStart.main()
    }

    @Test
    fun entitledUserSeesTheIndicatorsComputedFromTheStocks() {
        val main = entitledMain("13800138105")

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
        // rising turns at 9: eight stocks, more than the page shows, so 查看全部 opens them all
        val current = nine.findViewById<View>(R.id.main_nine_turn_main)
        current.findViewById<View>(R.id.nine_turn_main_top_lf_tab_two).performClick()
        current.findViewById<RecyclerView>(R.id.nine_turn_main_top_rg).scrollBy(1000, 0) // the strip shows a level at a time: swiped to 高9
        AppStart.tap(current, "高9")
        AppStart.tap(current, "查看全部（8）")
        val nineAll = AppStart.started()
        assertEquals("上涨九转", nineAll.findViewById<TextView>(R.id.base_title_name).text.toString())
        assertEquals(8, (Rows.row(nineAll.window.decorView, "五粮液").parent as RecyclerView).adapter!!.itemCount)

        val flow = tool(main, "资金追踪")!!
        MarketSteps.waitUntil("the first day's picks") { AppStart.texts(flow).containsAll(listOf("首日入选", "宁德时代")) }
        flow.findViewById<View>(R.id.iv_history).performClick()
        val flowHistory = AppStart.started()
        MarketSteps.waitUntil("the picks' history, days to come shown as --") { AppStart.texts(flowHistory).containsAll(listOf("五粮液", "中芯国际", "--")) }

        val daily = tool(main, "涨停捉妖")!!
        MarketSteps.waitUntil("the streaks and the history") { AppStart.texts(daily).containsAll(listOf("妖气值", "宁德时代", "比亚迪")) }
        daily.findViewById<View>(R.id.iv_top_history).performClick()
        val topHistory = AppStart.started()
        MarketSteps.waitUntil("the picks' history") { AppStart.texts(topHistory).containsAll(listOf("中芯国际", "--")) }
        // the headers after 妖气值 name the cells below them: the T+1, T+2 and T+3 changes
        assertEquals(listOf("T+1", "T+2", "T+3"), listOf(R.id.tv_new_price, R.id.tv_up, R.id.tv_all_money).map { topHistory.findViewById<TextView>(it).text.toString() })
        // each name row beside its own figures: the second stock's (美的集团) rows start at the same height
        val name = Rows.row(topHistory.window.decorView, "美的集团")
        val figures = topHistory.findViewById<RecyclerView>(R.id.rv_zixuan).layoutManager!!.findViewByPosition((name.parent as RecyclerView).getChildAdapterPosition(name))!!
        assertEquals(IntArray(2).also(name::getLocationOnScreen)[1], IntArray(2).also(figures::getLocationOnScreen)[1])
        // 1进2: seven stocks rose today after a fall, more than the tab shows, so 查看全部 opens them all
        daily.findViewById<View>(R.id.tv_one).performClick()
        AppStart.tap(daily.window.decorView, "查看全部（7）")
        val dailyAll = AppStart.started()
        assertEquals(7, (Rows.row(dailyAll.window.decorView, "五粮液").parent as RecyclerView).adapter!!.itemCount)
    }

    /** The 连板 column of 涨停捉妖's rows, top to bottom. */
    private fun streaks(page: Activity): List<Int> = page.findViewById<RecyclerView>(R.id.rv_zixuan).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_break_board).text.toString().toInt() }
    }

    /** 涨停捉妖: a tap on the 连板 header sorts the rows by it, ascending; a second tap, descending. */
    @Test
    fun theStreakHeaderSortsTheDailyLimitRows() {
        val daily = tool(entitledMain("13800138107"), "涨停捉妖")!!
        MarketSteps.waitUntil("the top streaks") { streaks(daily).size > 1 }
        val shown = streaks(daily)
        daily.findViewById<View>(R.id.tv_continue).performClick()
        AppStart.idle(300)
        assertEquals(shown.sorted(), streaks(daily))
        daily.findViewById<View>(R.id.tv_continue).performClick()
        AppStart.idle(300)
        assertEquals(shown.sortedDescending(), streaks(daily))
    }

    @Test
    fun withoutTheEntitlementTheToolOffersTheBuyPrompt() {
        AppStart.backend("13800138106")
        val main = AppStart.main()
        assertNull(tool(main, "神奇九转"))
        MarketSteps.waitUntil("the buy prompt") { ShadowDialog.getLatestDialog() is BuyCourseDialog }
    }
}

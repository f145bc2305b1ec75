/*
 * Reads the 行情 → 市场 overview while the backend's market clock is held still. It checks the index
 * names, the rise and fall counts recomputed from the backend's rank reply, the money total in 亿
 * and the five-row rise rank. It then follows 更多 into PagePlateInnerListActivity and checks the 涨速
 * and 科创板 tabs. A second test feeds the money chart partial replies and draws them. The clock
 * property is set before the backend starts and is cleared after each test.
 */
package com.garvetix.tougu.ui.market.child

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.appmodule.chart.bean.MarketMoneyPicture
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.BackendLogin
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.MarketSteps
import com.garvetix.tougu.ui.market.rank.PagePlateInnerListActivity
import com.garvetix.tougu.ui.market.stock.view.MyStockMoneyView
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 行情 → 市场 (a new user's watch list is empty, so the tab opens on the overview). */
@RunWith(RobolectricTestRunner::class)
class PageMarketFragmentTest {

    @After
    fun stop() = AppStart.stop()

    /**
     * Strips the trailing percent signs and parses the rest: "3.25%" gives 3.25, while "--" would
     * throw NumberFormatException.
     */
    private fun percent(s: String) = s.trimEnd('%').toDouble()

    @After
    fun clock() {
        System.clearProperty("tougu.backend.tick")
    }

    @Test
    fun overviewShowsIndicesCountsMoneyAndRanks_moreOpensTheWholeRank() {
        System.setProperty("tougu.backend.tick", "600000") // the market clock stands still while the page is read
        AppStart.backend("13800138103")
        val main = MarketSteps.market()
        val panel = main.findViewById<ViewGroup>(R.id.uvMarketPanel)
        val rise = panel.getChildAt(0).findViewById<RecyclerView>(R.id.list_rv)
        MarketSteps.waitUntil("counts, money and the rise rank") {
            // All three must hold together: the up count and the money text must be non-empty, and
            // the rise rank must have five rows.
            main.findViewById<TextView>(R.id.tvUpCount).text.isNotEmpty() && main.findViewById<TextView>(R.id.tv_market_money).text.isNotEmpty() && rise.childCount == 5
        }
        val texts = AppStart.texts(main.findViewById<View>(R.id.stock_market_pager))
        for (index in listOf("上证指数", "深证成指", "创业板指", "中小100")) {
            assertTrue(index, texts.contains(index))
        }
        // rise and fall counts from the quote socket: the stocks of the data file that rise and that fall
        val moves = Regex("\"change\":(-?\\d+)").findAll(BackendLogin.call("GET", "mdc/application/rank?type=1&limit=100", null, null))
            .map { it.groupValues[1].toLong() }.toList()
        // The counts come from the sign of each "change": changes [120, -30, 0, 45] give 涨2家 and
        // 跌1家, and a zero counts in neither.
        assertEquals("涨${moves.count { it > 0 }}家", main.findViewById<TextView>(R.id.tvUpCount).text.toString())
        assertEquals("跌${moves.count { it < 0 }}家", main.findViewById<TextView>(R.id.tvDownCount).text.toString())
        assertTrue(main.findViewById<TextView>(R.id.tv_market_money).text.endsWith("亿"))

        // the rise rank: five rows, highest change first
        val changes = (0 until rise.childCount).map { percent(rise.getChildAt(it).findViewById<TextView>(R.id.market_rank_item_member).text.toString()) }
        assertEquals(5, changes.size)
        // A list equal to its own descending sort is non-increasing: [9.8, 9.8, 7.1] passes, [7.1,
        // 9.8] fails.
        assertEquals(changes.sortedDescending(), changes)

        panel.getChildAt(0).findViewById<View>(R.id.stock_rank_more).performClick()
        AppStart.idle(300)
        // The cast makes the test fail if 更多 starts any other page.
        val whole = AppStart.next() as PagePlateInnerListActivity
        val left = whole.findViewById<RecyclerView>(R.id.baselist_lv_left)
        MarketSteps.waitUntil("the whole rank") { left.childCount > 5 && left.getChildAt(0).findViewById<TextView>(R.id.plate_main_content_item_info_name).text != "--" }
        assertEquals("涨幅榜", whole.findViewById<TextView>(R.id.base_title_name).text.toString())
        val first = left.getChildAt(0).findViewById<TextView>(R.id.plate_main_content_item_info_name).text.toString()
        // The whole rank's first row must be the same stock as the top of the overview's rise
        // rank.
        assertEquals(rise.getChildAt(0).findViewById<TextView>(R.id.market_rank_item_name).text.toString(), first)

        // the third tab ranks by 涨速 (its column), the fourth lists the STAR market's 688 stocks
        val tabs = main.findViewById<View>(R.id.miCenterTab)
        assertEquals(listOf("涨幅", "跌幅", "涨速", "科创板"), AppStart.texts(tabs))
        fun shown(member: Int): List<String> { // a column of the shown tab's rows
            var rows = emptyList<String>()
            MarketSteps.waitUntil("the tab's rows") {
                AppStart.texts(panel) // a frame drawn: the pager ends its scroll
                // The page shown is the child whose left edge equals the panel's scrollX. While
                // the pager is still moving, none matches and first throws, which waitUntil treats
                // as not yet.
                val list = (0 until panel.childCount).map { panel.getChildAt(it) }.first { it.left == panel.scrollX }.findViewById<RecyclerView>(R.id.list_rv)
                rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(member).text.toString() }
                rows.isNotEmpty()
            }
            return rows
        }
        AppStart.tap(tabs, "涨速")
        // The 涨速 values must be non-increasing, as for the rise rank.
        val speeds = shown(R.id.market_rank_item_member).map { percent(it) }
        assertEquals(speeds.sortedDescending(), speeds)
        AppStart.tap(tabs, "科创板")
        // The names are compared as a set, because only which stocks show is checked, not their
        // order.
        assertEquals(setOf("中芯国际", "金山办公", "天合光能", "中微公司"), shown(R.id.market_rank_item_name).toSet())
    }

    @Test
    fun theMoneyChartDrawsAReplyThatLacksSomeLines() {
        AppStart.backend("13800138103")
        val chart = MarketSteps.market().findViewById<MyStockMoneyView>(R.id.my_stock_view)
        // setData is followed by a draw on a 320×160 bitmap, so the test passes as long as neither
        // call throws.
        fun draw(json: String, type: Int) {
            chart.setData(Gson().fromJson(json, MarketMoneyPicture::class.java), type)
            chart.draw(Canvas(Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888)))
        }
        draw("""{"hkSZ":[{"mainNet":"2.5"},{"mainNet":"-1.2"}]}""", 2) // 沪深港通 with only 深港通
        // The same chart type is drawn again with only the other half of the connect data.
        draw("""{"hkSH":[{"mainNet":"2.5"}]}""", 2)
        // Type 1 gets a reply that holds only the "sh" series.
        draw("""{"sh":[{"mainNet":"1.5"},{"mainNet":"-0.5"}]}""", 1) // the market with only 上海
    }
}

/*
 * Opens StockLineActivity with the backend's market clock held still and compares what the page
 * draws with the backend's own replies. It checks the quote price, the time-share and daily K-line
 * bar counts, an announcement's PDF link, and the 加自选/删自选 toggle against the user's stored list. A
 * second test steps through the rise rank with the title arrows. A third grants "magic" and checks
 * the nine-turn labels and the 九转 tab.
 */
package com.garvetix.tougu.ui.market.stock

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.appmodule.chart.KLineChart
import com.garvetix.appmodule.chart.KTimeChart
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.BackendLogin
import com.garvetix.tougu.R
import com.garvetix.tougu.adapter.StockLinePagerAdapter
import com.garvetix.tougu.ui.comm.pdf.PdfActivity
import com.garvetix.tougu.ui.market.MarketSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A stock row → StockLineActivity: quote, time-share and K-line charts, funds, announcements, watch list. */
@RunWith(RobolectricTestRunner::class)
class StockLineActivityTest {

    @After
    fun stop() {
        AppStart.stop()
        System.clearProperty("tougu.backend.tick")
    }

    /**
     * Counts the "id": keys in the raw kline reply, one for each bar that carries an id: a reply
     * of 240 such bars gives 240.
     */
    private fun bars(type: String) = Regex("\"id\":").findAll(
        BackendLogin.call("GET", "mdc/application/kline?tsCode=600519.SH&klType=$type&limit=240", null, null)).count()

    @Test
    fun theStockPageDrawsTheBackendSeriesAndKeepsTheWatchList() {
        System.setProperty("tougu.backend.tick", "600000") // the market clock stands still while the page is read
        val backend = AppStart.backend()
        val token = BackendLogin.login(backend, "13800138104")
        val main = MarketSteps.market()
        val (search, _) = MarketSteps.search(main, "600519")
        search.findViewById<RecyclerView>(R.id.search_page_rv2).getChildAt(0).findViewById<View>(R.id.search_list_item_content).performClick()
        AppStart.idle(300)
        val line = AppStart.next() as StockLineActivity
        val time = line.findViewById<KTimeChart>(R.id.time_chart)
        MarketSteps.waitUntil("the quote and the time-share") { time.dataCount > 0 && line.findViewById<TextView>(R.id.stock_line_top_now_val).text != "--" }

        val quote = BackendLogin.call("GET", "mdc/application/publicity?tsCode=600519.SH", null, null)
        // The backend sends the price as a whole number scaled by 100: a price of 168850 is
        // expected to show as "1688.50".
        val price = Regex("\"price\":(\\d+)").find(quote)!!.groupValues[1].toLong()
        assertEquals("贵州茅台", line.findViewById<TextView>(R.id.stock_line_title_name).text.toString())
        assertEquals(String.format("%.2f", price / 100.0), line.findViewById<TextView>(R.id.stock_line_top_now_val).text.toString())
        // The time-share chart must hold as many points as the backend's 1min series has bars.
        assertEquals(bars("1min"), time.dataCount)

        line.findViewById<View>(R.id.stock_line_tab_two).performClick() // 日K
        val pages = line.findViewById<androidx.viewpager.widget.ViewPager>(R.id.stock_line_pager)
        // Page 1 of the chart pager is the daily K-line fragment, and its chart is read through
        // the fragment's view.
        val daily = (pages.adapter as StockLinePagerAdapter).getPositionItem(1)!!.requireView().findViewById<KLineChart>(R.id.kline_chart)
        MarketSteps.waitUntil("the daily K-line") { daily.totalCount > 0 }
        assertEquals(bars("daily"), daily.totalCount)

        val tabs = line.findViewById<RecyclerView>(R.id.rv_tab)
        tabs.getChildAt(1).findViewById<View>(R.id.ll_item).performClick() // 公告
        MarketSteps.waitUntil("the announcement") { MarketSteps.find(line.window.decorView, "贵州茅台：关于回购股份的公告") != null }
        MarketSteps.row(MarketSteps.find(line.window.decorView, "贵州茅台：关于回购股份的公告")!!).performClick()
        val pdf = AppStart.next() as PdfActivity
        // The tapped announcement opens PdfActivity, and the "url" extra must end with that
        // announcement's PDF path.
        assertTrue(pdf.intent.getStringExtra("url")!!.endsWith("/info/pdf/announcements/1802.pdf"))

        val follow = line.findViewById<TextView>(R.id.stockline_follow_tv)
        line.findViewById<View>(R.id.ll_add_optional).performClick()
        MarketSteps.waitUntil("added") { follow.text == "删自选" }
        // The backend's stored list is read with the login token to show that the toggle was
        // saved, not only relabelled.
        assertTrue(BackendLogin.call("POST", "info/app/v1/user_stock/list", token, "{}").contains("600519.SH"))
        line.findViewById<View>(R.id.ll_add_optional).performClick()
        MarketSteps.waitUntil("removed") { follow.text == "加自选" }
        assertTrue(!BackendLogin.call("POST", "info/app/v1/user_stock/list", token, "{}").contains("600519.SH"))
    }

    @Test
    fun aRankRowOpensItsStockAndTheArrowsStepThroughTheRank() {
        System.setProperty("tougu.backend.tick", "600000")
        AppStart.backend()
        val main = MarketSteps.market()
        val rise = main.findViewById<ViewGroup>(R.id.uvMarketPanel).getChildAt(0).findViewById<RecyclerView>(R.id.list_rv)
        MarketSteps.waitUntil("the rise rank") { rise.childCount == 5 }
        // The five names are taken before leaving the overview, because the arrows are checked
        // against this order.
        val names = (0 until 5).map { rise.getChildAt(it).findViewById<TextView>(R.id.market_rank_item_name).text.toString() }
        rise.getChildAt(0).performClick()
        AppStart.idle(300)
        val line = AppStart.next() as StockLineActivity
        val name = line.findViewById<TextView>(R.id.stock_line_title_name)
        val next = line.findViewById<View>(R.id.stock_line_title_next)
        val pre = line.findViewById<View>(R.id.stock_line_title_pre)
        assertEquals(names[0], name.text.toString())
        // Both arrows show when the page is opened from a rank row.
        assertTrue(next.isShown && pre.isShown)
        next.performClick()
        assertEquals(names[1], name.text.toString())
        pre.performClick()
        pre.performClick() // from the first stock back round to the last
        // From index 0, next goes to 1, pre goes back to 0, and pre again wraps to 4, the last of
        // the five.
        assertEquals(names[4], name.text.toString())
    }

    @Test
    fun withTheMagicGrantTheDailyKLineLabelsTheNineTurnRun() {
        System.setProperty("tougu.backend.tick", "600000")
        val phone = "13800138108"
        // The grant goes to the same phone before the main page starts, so the stock page opens
        // with it already held.
        AppStart.backend(phone).grant(phone, "magic")
        val main = MarketSteps.market()
        val (search, _) = MarketSteps.search(main, "601012")
        search.findViewById<RecyclerView>(R.id.search_page_rv2).getChildAt(0).findViewById<View>(R.id.search_list_item_content).performClick()
        AppStart.idle(300)
        val line = AppStart.next() as StockLineActivity
        line.findViewById<View>(R.id.stock_line_tab_two).performClick() // 日K
        val pages = line.findViewById<androidx.viewpager.widget.ViewPager>(R.id.stock_line_pager)
        val daily = (pages.adapter as StockLinePagerAdapter).getPositionItem(1)!!.requireView().findViewById<KLineChart>(R.id.kline_chart)
        MarketSteps.waitUntil("the nine-turn labels") { daily.currentShowKLineData.any { it.nineTurnNum > 0 } }
        // 隆基绿能 closes nine days in a row below the close four days before: its last nine daily bars carry 1 … 9
        assertTrue(daily.showTurn)
        // With 60 bars shown, the expected list is 51 zeros followed by 1 through 9.
        assertEquals((0 until daily.currentShowKLineData.size - 9).map { 0 } + (1..9), daily.currentShowKLineData.map { it.nineTurnNum })

        line.findViewById<RecyclerView>(R.id.rv_tab).getChildAt(2).findViewById<View>(R.id.ll_item).performClick() // 九转
        // The wait is on the last of the four names, tv_down_name_2.
        MarketSteps.waitUntil("two rising and two falling turns") { line.findViewById<TextView>(R.id.tv_down_name_2).text.isNotEmpty() }
        val names = listOf(R.id.tv_up_name_1, R.id.tv_up_name_2, R.id.tv_down_name_1, R.id.tv_down_name_2).map { line.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("五粮液", "宁德时代", "隆基绿能", "中国平安"), names)
        for (id in listOf(R.id.tv_up_all_1, R.id.tv_up_three_2, R.id.tv_down_all_1, R.id.tv_down_three_2)) {
            // The pattern takes an optional minus sign and up to two decimals: "12.5%", "-3%" and
            // "0.25%" pass, while "12.345%" does not.
            assertTrue(line.findViewById<TextView>(id).text.matches(Regex("-?\\d+(\\.\\d{1,2})?%")))
        }
    }
}

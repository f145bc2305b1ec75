/*
 * Search page tests, each reaching the page through MarketSteps.market and MarketSteps.search,
 * which returns the page and its result rows as "name code" strings. They check when a query is
 * searched by code or by name, that a special link text opens the debug page, and that the list
 * shows only five rows before it is expanded. A picked stock must open its chart and be saved in
 * the account's history, which the backend and the empty-query page both show.
 */
package com.garvetix.tougu.ui.search

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.BackendLogin
import com.garvetix.tougu.R
import com.garvetix.tougu.Rows
import com.garvetix.tougu.ui.comm.test.DebugActivity
import com.garvetix.tougu.ui.market.MarketSteps
import com.garvetix.tougu.ui.market.stock.StockLineActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** 行情 → search icon; the stock dictionary synced at the splash answers codes and names. */
@RunWith(RobolectricTestRunner::class)
class SearchPageActivityTest {

    @After
    fun stop() = AppStart.stop()

    @Test
    fun codesFromThreeDigitsAndNamesFromTwoCharactersFindTheirStocks() {
        AppStart.backend()
        val main = MarketSteps.market()
        val (search, byCode) = MarketSteps.search(main, "600")
        // Three digits are enough for a code search: "600" finds the three codes that begin with
        // it.
        assertEquals(setOf("贵州茅台 600519", "招商银行 600036", "恒瑞医药 600276"), byCode.toSet())

        val input = search.findViewById<EditText>(R.id.search_page_ed)
        // With two digits the result list is hidden and the vp_stocks pager shows again, so "60"
        // is not searched.
        input.setText("60")
        AppStart.idle(500)
        assertEquals(View.GONE, search.findViewById<View>(R.id.search_page_rv2).visibility)
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.vp_stocks).visibility)

        input.setText("平安")
        // Two characters are enough for a name search; the results arrive later, so they are
        // polled for.
        MarketSteps.waitUntil("the two 平安 rows") { MarketSteps.results(search).toSet() == setOf("平安银行 000001", "中国平安 601318") }

        // This text opens DebugActivity instead of searching, which is read from the
        // started-activity record.
        input.setText("zf://debug")
        AppStart.idle(300)
        assertEquals(DebugActivity::class.java.name, shadowOf(AppStart.app).nextStartedActivity.component!!.className)
    }

    @Test
    fun moreThanFiveResultsShowFiveUntilTheLookRowIsTapped() {
        AppStart.backend()
        val main = MarketSteps.market()
        val (search, _) = MarketSteps.search(main, "000")
        val list = search.findViewById<RecyclerView>(R.id.search_page_rv2)
        // "000" matches more than five stocks, yet the adapter holds five until 查看全部 is tapped.
        assertEquals(5, list.adapter!!.itemCount)
        Rows.tap(search.window.decorView, "查看全部")
        assertTrue(list.adapter!!.itemCount > 5)
    }

    @Test
    fun aPickOpensTheStockAndIsKeptInTheHistory() {
        // The login token lets the test read this account's search history from the backend later.
        val token = BackendLogin.login(AppStart.backend(), "13800138101")
        val main = MarketSteps.market()
        val (search, _) = MarketSteps.search(main, "中国平安")
        search.findViewById<RecyclerView>(R.id.search_page_rv2).getChildAt(0)
            .findViewById<View>(R.id.search_list_item_content).performClick()
        AppStart.idle(500)
        val line = AppStart.next() as StockLineActivity
        // The history is saved under the code with its market suffix, 601318.SH, and is polled
        // through the POST route until it appears.
        MarketSteps.waitUntil("the history saved") { BackendLogin.call("POST", "info/app/v1/search_stock_history/mine", token, "{}").contains("601318.SH") }
        assertEquals("中国平安", line.findViewById<TextView>(R.id.stock_line_title_name).text.toString())
        search.finish()

        // An empty query shows 最近查询 (rv_new_search), where the pick must now be listed.
        val (again, _) = MarketSteps.search(main, "")
        MarketSteps.waitUntil("中国平安 in 最近查询") { AppStart.texts(again.findViewById<View>(R.id.rv_new_search)).contains("中国平安") }
    }
}

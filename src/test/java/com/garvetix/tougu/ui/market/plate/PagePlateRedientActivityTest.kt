/*
 * From 行情 → 板块, checks that the plate lists show their names and leading stocks. It checks that
 * tapping 银行 opens a page titled 银行 with that plate's two stocks. Tapping the 概念板块 heading opens
 * the rank page with its three tabs and the concept plates.
 */
package com.garvetix.tougu.ui.market.plate

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.market.MarketSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 行情 → 板块 lists the plates with their leaders; a plate opens PagePlateRedientActivity with its stocks. */
@RunWith(RobolectricTestRunner::class)
class PagePlateRedientActivityTest {

    @After
    fun stop() = AppStart.stop()

    @Test
    fun aPlateOpensWithItsStocks() {
        AppStart.backend()
        val main = MarketSteps.market()
        MarketSteps.page(main, "板块")
        MarketSteps.waitUntil("the plates") { MarketSteps.find(main.findViewById(R.id.stock_market_pager), "银行") != null }
        val plates = AppStart.texts(main.findViewById<View>(R.id.stock_market_pager))
        assertTrue(plates.containsAll(listOf("行业板块", "银行", "招商银行", "概念板块", "新能源", "宁德时代")))

        // find returns the TextView, and row climbs from it to the RecyclerView's child, so the
        // click goes to the whole row.
        MarketSteps.row(MarketSteps.find(main.findViewById(R.id.stock_market_pager), "银行")!!).performClick()
        AppStart.idle(300)
        val plate = AppStart.next()
        val list = plate.findViewById<RecyclerView>(R.id.baselist_rv)
        // The backend's 银行 plate holds exactly two stocks, so the loop waits for both rows.
        MarketSteps.waitUntil("the plate's stocks") { list.childCount == 2 }
        assertEquals("银行", plate.findViewById<TextView>(R.id.base_title_name).text.toString())
        val stocks = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.plate_redient_item_name).text.toString() }
        assertEquals(setOf("平安银行", "招商银行"), stocks.toSet())

        // a list's title opens 板块排行, its tabs named by the plates each shows
        AppStart.tap(main.findViewById(R.id.stock_market_pager), "概念板块")
        val rank = AppStart.started()
        assertEquals(listOf("行业板块", "概念板块", "地域板块"), AppStart.texts(rank.findViewById<View>(R.id.miCenterTab)))
        // The rank page loads its plates after it opens, so the wait covers that load.
        MarketSteps.waitUntil("the concept plates") { AppStart.texts(rank).contains("新能源") }
    }
}

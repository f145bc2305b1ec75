/*
 * Fills a fresh user's watch list through the search page, then checks the 自选 page against the
 * backend. It checks newest-first rows with quotes coloured by their move, the price header's
 * three-click cycle, and the editor's move-to-top, saved through 完成 or through back and the save
 * prompt. It also checks the long-press delete. The saved order is always checked against the
 * backend's own user_stock/list reply, read with the login token. Each test logs in with its own
 * phone, so the two watch lists stay apart.
 */
package com.garvetix.tougu.ui.market.child

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.dialog.OperateTipsDialog
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.BackendLogin
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.main.MainActivity
import com.garvetix.tougu.ui.market.MarketSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf

/** 行情 → 自选, filled from search, sorted and edited on the page and in EditOptionalActivity. */
@RunWith(RobolectricTestRunner::class)
class OptionalFragmentTest {

    @After
    fun stop() = AppStart.stop()

    private fun rows(main: MainActivity): List<View> {
        // childCount covers only the rows laid out on screen, which with two stocks is every row.
        val list = main.findViewById<RecyclerView>(R.id.rv_zixuan)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun names(main: MainActivity) = rows(main).map { it.findViewById<TextView>(R.id.optional_item_name1).text.toString() }

    /**
     * The regex takes every "stock" value of the raw reply in reply order: a reply holding
     * 600519.SH and then 000858.SZ gives ["600519.SH", "000858.SZ"].
     */
    private fun watchList(token: String) = Regex("\"stock\":\"([^\"]+)\"").findAll(
        BackendLogin.call("POST", "info/app/v1/user_stock/list", token, "{}")).map { it.groupValues[1] }.toList()

    @Test
    fun stocksAddedFromSearchShowWithTheirQuotes_sortAndRemove() {
        val backend = AppStart.backend()
        val token = BackendLogin.login(backend, "13800138102")
        val main = MarketSteps.market()
        MarketSteps.addToWatchList(main, "600519")
        MarketSteps.addToWatchList(main, "000858")
        MarketSteps.page(main, "自选")
        MarketSteps.waitUntil("the two rows with quotes") {
            // "--" is the price a row shows before its quote comes in, so the loop waits past it
            // for both rows.
            names(main) == listOf("五粮液", "贵州茅台") && rows(main).all { it.findViewById<TextView>(R.id.optional_item_price).text != "--" }
        }

        // the latest pick first; each row shows its quote from the socket, coloured by its move
        assertEquals(listOf("五粮液", "贵州茅台"), names(main))
        for (row in rows(main)) {
            val change = row.findViewById<TextView>(R.id.optional_item_member).text.toString()
            val price = row.findViewById<TextView>(R.id.optional_item_price)
            assertTrue(price.text.matches(Regex("\\d+\\.\\d{2}")))
            // The colour follows the first character of the change text: "+1.20%" gives
            // red_EF4032_100, "-0.35%" gives red_2BB02B_100, and anything else, such as "0.00%",
            // gives black_000000_80.
            val colour = if (change.startsWith("+")) R.color.red_EF4032_100 else if (change.startsWith("-")) R.color.red_2BB02B_100 else R.color.black_000000_80
            assertEquals(ContextCompat.getColor(main, colour), price.currentTextColor)
        }

        // the price header sorts ascending, then descending, then back to the saved order
        main.findViewById<View>(R.id.ll_price).performClick()
        AppStart.idle(600)
        // The first click sorts ascending, so the assertions here imply that 五粮液 has the lower
        // price in the backend data.
        assertEquals(listOf("五粮液", "贵州茅台"), names(main))
        main.findViewById<View>(R.id.ll_price).performClick()
        AppStart.idle(600)
        assertEquals(listOf("贵州茅台", "五粮液"), names(main))
        main.findViewById<View>(R.id.ll_price).performClick()
        AppStart.idle(600)
        assertEquals(listOf("五粮液", "贵州茅台"), names(main))

        // the editor moves 贵州茅台 to the top and saves the order
        main.findViewById<View>(R.id.ll_edit).performClick()
        AppStart.idle(300)
        val edit = AppStart.next()
        val editRows = edit.findViewById<RecyclerView>(R.id.rv_zixuan)
        // Row 1 is 贵州茅台, the second row, so its to-top button puts it first.
        editRows.getChildAt(1).findViewById<View>(R.id.optional_to_top).performClick()
        AppStart.idle(300)
        edit.findViewById<View>(R.id.tv_finish).performClick()
        // 完成 raises a tips dialog, and its OK confirms the save.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.operate_tips_ok).performClick()
        AppStart.idle(1500)
        // The editor closes itself once the save has gone through, so isFinishing is the signal to
        // read the backend.
        MarketSteps.waitUntil("the order saved") { edit.isFinishing }
        assertEquals(listOf("600519.SH", "000858.SZ"), watchList(token))
        // Leaving 自选 for 市场 and coming back makes the page show the order as it is read back, not
        // the order it held in memory.
        MarketSteps.page(main, "市场")
        MarketSteps.page(main, "自选")
        MarketSteps.waitUntil("the saved order read back") { names(main) == listOf("贵州茅台", "五粮液") }

        // a long press offers 删除, which removes the row
        rows(main)[0].findViewById<View>(R.id.optional_item_info).performLongClick()
        // The long press shows a popup window rather than a dialog, so the 删除 button is found
        // through Robolectric's latest popup.
        shadowOf(AppStart.app).latestPopupWindow.contentView.findViewById<View>(R.id.tv_del).performClick()
        MarketSteps.waitUntil("the row removed") { names(main) == listOf("五粮液") }
        // The backend list confirms that the deletion was stored as well as shown.
        assertEquals(listOf("000858.SZ"), watchList(token))
    }

    @Test
    fun backFromTheEditorAfterMovingARowToTheTopOffersToSaveTheOrder() {
        val backend = AppStart.backend()
        val token = BackendLogin.login(backend, "13800138103")
        val main = MarketSteps.market()
        MarketSteps.addToWatchList(main, "600519")
        MarketSteps.addToWatchList(main, "000858")
        MarketSteps.page(main, "自选")
        MarketSteps.waitUntil("the two rows") { names(main) == listOf("五粮液", "贵州茅台") }

        main.findViewById<View>(R.id.ll_edit).performClick()
        AppStart.idle(300)
        val edit = AppStart.next()
        edit.findViewById<RecyclerView>(R.id.rv_zixuan).getChildAt(1).findViewById<View>(R.id.optional_to_top).performClick()
        AppStart.idle(300)
        // This time the editor is left through back, with the moved order still unsaved.
        edit.findViewById<View>(R.id.iv_back).performClick()
        val tips = ShadowDialog.getLatestDialog()
        // The assertion's message names the expected dialog: an OperateTipsDialog that is showing.
        assertTrue("the save prompt", tips is OperateTipsDialog && tips.isShowing)
        tips.findViewById<View>(R.id.operate_tips_ok).performClick()
        MarketSteps.waitUntil("the order saved") { edit.isFinishing }
        assertEquals(listOf("600519.SH", "000858.SZ"), watchList(token))
    }
}

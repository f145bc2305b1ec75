/*
 * Robolectric tests of the message tab, tab 3 of the main screen, each on a backend started for
 * its own phone. The tests find rows by their text through Rows and open a kind's page from its
 * row. A read message is checked in two places: on the kind's page by its text colour, and on the
 * tab by its count view being gone. The count is only checked after the tab is left and shown
 * again. AppStart.stop runs after every test, whether it passed or not.
 */
package com.garvetix.tougu.ui.message

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.widget.RefreshLoadLayout
import com.garvetix.backend.Backend
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.Rows
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The 消息 tab lists each kind with its latest message and unread count; a kind's page marks what is read. */
@RunWith(RobolectricTestRunner::class)
class MessageFragmentTest {
    @After
    fun stop() = AppStart.stop()

    @Test
    fun eachKindShowsItsLatestAndUnreadCountAndATapMarksItRead() {
        AppStart.backend("13800138001")
        val main = AppStart.main()
        AppStart.tab(main, 3)
        val centre = main.window.decorView
        // The row's texts in order are the kind, its latest title, that title's time and an unread
        // count of 1.
        assertEquals(listOf("投研早参", "银行板块估值修复可期", "2026-12-14 08:00:00", "1"), AppStart.texts(Rows.row(centre, "投研早参")))
        assertTrue(AppStart.texts(Rows.row(centre, "精品栏目")).contains("年末配置策略"))
        assertTrue(AppStart.texts(Rows.row(centre, "实战股池消息")).contains("实战股池调入"))

        // The kind's row opens its page. A message row on that page starts AppWebActivity, which
        // is read from Robolectric's record of started activities, so the test only sees the
        // intent. The intent's url carries the message id 1001 on the backend's port.
        Rows.row(centre, "投研早参").performClick()
        val research = AppStart.next()
        Rows.row(research.window.decorView, "银行板块估值修复可期").performClick()
        val web = shadowOf(AppStart.app).nextStartedActivity
        assertEquals(AppWebActivity::class.java.name, web.component?.className)
        assertEquals("http://127.0.0.1:${Backend.configuredPort()}/info/app/advisory/detail.html?id=1001", web.getStringExtra("url"))
        // Gives the page time to update the tapped message before its colour is compared.
        AppStart.idle(500)
        // The author line of the opened message must now have the colour the test expects for a
        // read message.
        assertEquals(0x80000000.toInt(), Rows.text(research.window.decorView, "晨光研究").currentTextColor)

        research.finish()
        // Showing tab 0 and then tab 3 again is the path by which the tab is expected to take up
        // the read state. Rows.until polls until the count view is GONE, and its first lambda
        // gives the failure message.
        AppStart.tab(main, 0)
        AppStart.tab(main, 3)
        Rows.until({ "the centre to count it read" }) { Rows.row(centre, "投研早参").findViewById<View>(R.id.tv_count).visibility == View.GONE }
    }

    /** 系统消息: a tapped message is marked read (the replacement answers the mark); 周复盘 opens the weekly review with its stocks. */
    @Test
    fun aReadSystemMessageLosesItsMarkAndTheWeeklyReviewListsItsStocks() {
        AppStart.backend("13800138002")
        val main = AppStart.main()
        AppStart.tab(main, 3)
        // The kind list is a RecyclerView that lays out only the rows in view. Scrolling to
        // position 4 brings 系统消息 on screen before Rows.row looks for it.
        val kinds = main.findViewById<RecyclerView>(R.id.rv_message_center)
        kinds.scrollToPosition(4)
        Rows.row(kinds, "系统消息").performClick()
        val system = AppStart.next()
        Rows.tap(system.window.decorView, "欢迎使用")
        assertEquals(0x80000000.toInt(), Rows.text(system.window.decorView, "欢迎使用").currentTextColor)

        // 周复盘 opens another page whose stocks arrive later. The test polls for 美的集团, and a timeout
        // lists every text shown.
        Rows.tap(system.window.decorView, "周复盘")
        val weekly = AppStart.next()
        Rows.until({ "the week's stocks in ${AppStart.texts(weekly)}" }) { "美的集团" in AppStart.texts(weekly) }
        weekly.finish()
        system.finish()
        AppStart.tab(main, 0)
        AppStart.tab(main, 3)
        // The list is scrolled again before its row is looked up, as on the first visit.
        kinds.scrollToPosition(4)
        Rows.until({ "both counted read" }) { Rows.row(kinds, "系统消息").findViewById<View>(R.id.tv_count).visibility == View.GONE }
    }

    /** 投研早参 and 实战股池消息: a refresh that can't reach the server ends its spinner. */
    @Test
    fun aFailedRefreshEndsItsSpinner() {
        AppStart.backend("13800138003")
        val main = AppStart.main()
        AppStart.tab(main, 3)
        Rows.row(main.window.decorView, "投研早参").performClick()
        val research = AppStart.next().findViewById<RefreshLoadLayout>(R.id.rl_message)
        Rows.row(main.window.decorView, "实战股池消息").performClick()
        val pool = AppStart.next().findViewById<RefreshLoadLayout>(R.id.rl_message)
        // The backend is stopped only after both pages have opened. Their refreshes are started
        // afterwards, so only those refreshes fail.
        Backend.stop()
        research.autoRefresh()
        pool.autoRefresh()
        AppStart.idle(1500)
        // RefreshState.None is the layout's idle state, so both spinners must have ended even
        // though their requests failed.
        Rows.until({ "both spinners ended: ${research.state}, ${pool.state}" }) { research.state == RefreshState.None && pool.state == RefreshState.None }
    }
}

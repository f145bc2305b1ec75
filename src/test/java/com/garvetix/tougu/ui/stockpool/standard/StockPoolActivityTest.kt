/*
 * Drives the app end to end under Robolectric against the backend AppStart sets up, and every test
 * first grants the test phone the vip goods. Screens are walked by tapping visible text through
 * Taps or Rows, and each activity a tap starts is taken with AppStart.next(). Asynchronous loads
 * are waited for with AppStart.idle or polled with Rows.until. The pool list in the VIP centre is
 * a RecyclerView, and the tests scroll it before tapping a later pool, because a RecyclerView lays
 * out rows only near its scroll position. The @After hook stops AppStart after each test.
 */
package com.garvetix.tougu.ui.stockpool.standard

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.Rows
import com.garvetix.tougu.ui.comm.sc.ScreenCaptureActivity
import com.garvetix.tougu.ui.comm.web.JsNative
import com.garvetix.tougu.ui.setting.vip.VipCenterActivity
import com.garvetix.tougu.ui.stockpool.Taps
import com.garvetix.tougu.ui.stockpool.Taps.tap
import com.garvetix.tougu.ui.stockpool.huotuichangpool.KingInKingActivity
import com.garvetix.tougu.ui.stockpool.personal.PersonalActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The standard pool (盈股池, its 近期战绩 and a stock's long image) and the personal pool (私人定制), from the VIP centre's 股池 tab; 实战股池 from its message. */
@RunWith(RobolectricTestRunner::class)
class StockPoolActivityTest {
    /**
     * One number is both the backend account and the user granted vip, so the signed-in user owns
     * the goods the pools need.
     */
    private val phone = "13800138025"

    /**
     * Runs after every test, whatever its outcome, to stop what AppStart started.
     */
    @After
    fun stop() = AppStart.stop()

    /**
     * Both pools are reached from one VIP centre page: the standard pool with its history and a
     * stock's long image, then the personal pool from the same, still-open centre.
     */
    @Test
    fun theCentrePoolsOpenTheStandardAndThePersonalPool() {
        AppStart.backend(phone).grant(phone, "vip")
        val main = AppStart.main()
        // The VIP shortcut on the main screen starts VipCenterActivity, and the 1500 ms idle lets
        // it start and load before next() takes it.
        main.findViewById<android.view.View>(R.id.shortVipGp).performClick()
        AppStart.idle(1500)
        val centre = AppStart.next() as VipCenterActivity
        tap(centre, "股池")
        // Climbing three parents from the 实战股池 label reaches the RecyclerView that lists the
        // pools, and it is kept so the test can scroll to the 盈股池 and 私人定制 rows later.
        val pools = Taps.find(centre.window.decorView, "实战股池")!!.parent.parent.parent as RecyclerView

        // Position 2 is scrolled to before tapping 盈股池, and position 4 before 私人定制, so that their
        // rows are laid out. The 500 ms idle lets each scroll settle.
        pools.scrollToPosition(2)
        AppStart.idle(500)
        tap(centre, "盈股池")
        val standard = AppStart.next()
        assertEquals(StockPoolActivity::class.java, standard.javaClass)
        assertTrue(AppStart.texts(standard).containsAll(listOf("盈股池", "中长线价值标的", "李明远", "贵州茅台", "招商银行")))
        // 近期战绩 opens the pool's history
        tap(standard, "近期战绩 >")
        // The history loads asynchronously, so Rows.until polls for a pool stock's row and reports
        // the page's texts if the row never appears.
        val history = AppStart.next()
        Rows.until({ "the history in ${AppStart.texts(history)}" }) { "招商银行" in AppStart.texts(history) }
        // a stock's page shares its long image: the page's share (a pool stock, contentType 2, 贵州茅台's pool id 3004), then 生成长图
        Rows.row(standard.window.decorView, "贵州茅台").findViewById<View>(R.id.ll_detail).performClick()
        // The stock page is a WebView, and the test reaches its JS2Native bridge through the
        // Robolectric shadow instead of running page script.
        val web = AppStart.next().findViewById<WebView>(R.id.web)
        val bridge = shadowOf(web).getJavascriptInterface("JS2Native") as JsNative
        // funcName selects the native action and parames carries its arguments. The URL is the one
        // the WebView last loaded, so the share refers to this page.
        bridge.androidAction("{\"funcName\":\"share\",\"parames\":{\"type\":0,\"url\":\"${shadowOf(web).lastLoadedUrl}\",\"title\":\"贵州茅台\",\"contentType\":2,\"contentId\":3004}}")
        AppStart.idle(300)
        // The share dialog's R.id.file button is the long-image entry. It must be visible for a
        // pool stock, and clicking it starts ScreenCaptureActivity.
        val longImage = ShadowDialog.getLatestDialog().findViewById<View>(R.id.file)
        assertTrue("生成长图 shown", longImage.isShown)
        longImage.performClick()
        val image = AppStart.next()
        assertEquals(ScreenCaptureActivity::class.java, image.javaClass)
        // 跟踪周期: the days since 贵州茅台's selection day
        val days = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.of(2026, 10, 15), java.time.LocalDate.now())
        // The expected text uses the day count computed above, so the check holds on any day the
        // test runs. For example, a selection day ten days back gives 跟踪周期：10天.
        assertEquals("跟踪周期：${days}天", image.findViewById<TextView>(R.id.durationTimeTxt).text.toString())
        // Saving happens asynchronously, so the test polls the custom toast's toast_tv for the
        // saved-to-album text. After the save, the capture page is expected to have finished
        // itself.
        Rows.until({ "the long image saved" }) { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_tv)?.text == "截图已保存至相册" }
        assertTrue(image.isFinishing)

        pools.scrollToPosition(4)
        AppStart.idle(500)
        tap(centre, "私人定制")
        val personal = AppStart.next()
        assertEquals(PersonalActivity::class.java, personal.javaClass)
        assertTrue(AppStart.texts(personal).containsAll(listOf("12月12日", "消费", "五粮液", "金融", "中国平安", "资产配置投资组合-策略研报")))
    }

    /**
     * After a date search, the history must grow past the row count shown right after that search
     * once more days are requested.
     */
    @Test
    fun afterADateIsPickedTheHistoryLoadsMoreDays() {
        AppStart.backend(phone).grant(phone, "vip")
        val main = AppStart.main()
        main.findViewById<View>(R.id.shortVipGp).performClick()
        AppStart.idle(1500)
        val centre = AppStart.next() as VipCenterActivity
        tap(centre, "股池")
        (Taps.find(centre.window.decorView, "实战股池")!!.parent.parent.parent as RecyclerView).scrollToPosition(2)
        AppStart.idle(500)
        tap(centre, "盈股池")
        val standard = AppStart.next()
        tap(standard, "近期战绩 >")
        val history = AppStart.next()
        // The adapter is read once and polled afterwards, and its itemCount reflects what the
        // history has loaded so far.
        val days = history.findViewById<RecyclerView>(R.id.rv_stock).adapter!!
        Rows.until({ "the history in ${AppStart.texts(history)}" }) { days.itemCount > 0 }
        // the date picker's 确认 searches from today's date; then the list is pulled up for more days
        history.findViewById<View>(R.id.iv_data).performClick()
        // 确认 is looked up in the picker dialog's own window, which has its own decor view apart
        // from the activity's.
        Taps.find(ShadowDialog.getLatestDialog().window!!.decorView, "确认")!!.performClick()
        AppStart.idle(1500)
        // The count is taken after the search settles, so the later check shows that autoLoadMore
        // added rows, not the search.
        val shown = days.itemCount
        // autoLoadMore triggers SmartRefreshLayout's load-more as if the user pulled up at the end
        // of the list.
        history.findViewById<SmartRefreshLayout>(R.id.refreshView).autoLoadMore()
        Rows.until({ "more than $shown days in ${AppStart.texts(history)}" }) { days.itemCount > shown }
    }

    /** 实战股池, opened from its message in 消息, shows its tabs and stocks again when the system rebuilds the page (rotation, process death). */
    @Test
    fun theKingPoolFromItsMessageShowsAgainWhenThePageIsRebuilt() {
        AppStart.backend(phone).grant(phone, "vip")
        val main = AppStart.main()
        // Tab 3 is the messages tab that holds 实战股池消息.
        AppStart.tab(main, 3)
        Rows.row(main.window.decorView, "实战股池消息").performClick()
        Rows.row(AppStart.next().window.decorView, "2026-12-02 10:00:00").performClick()
        // The intent is captured rather than launched through AppStart, so the test can build
        // KingInKingActivity itself and later rebuild it from the same intent.
        val intent = shadowOf(AppStart.app).nextStartedActivity
        val pool = Robolectric.buildActivity(KingInKingActivity::class.java, intent).setup()
        AppStart.idle(1000)
        assertTrue(AppStart.texts(pool.get()).containsAll(listOf("趋势突破", "比亚迪")))
        val state = Bundle()
        // pause, saveInstanceState, stop and destroy follow the order the system uses when it
        // tears a page down, and state receives whatever the activity saves.
        pool.pause().saveInstanceState(state).stop().destroy()
        // setup(state) hands the bundle to the new instance's creation and restore steps, so the
        // page must rebuild its tabs and stocks from the intent and the saved state alone.
        val rebuilt = Robolectric.buildActivity(KingInKingActivity::class.java, intent).setup(state).get()
        AppStart.idle(1000)
        assertTrue(AppStart.texts(rebuilt).containsAll(listOf("趋势突破", "比亚迪")))
    }

    /** 实战股池消息: a message's label (state 1) opens 实战股池 on that label's tab, as its push does. */
    @Test
    fun aMessageLabelOpensThePoolOnThatLabel() {
        AppStart.backend(phone).grant(phone, "vip")
        // The backend's records are edited before the app starts, so the first king message
        // carries the state and label the test needs.
        AppStart.records()["kingMessages"]!![0].run { addProperty("state", 1); addProperty("labelName", "超跌反弹") }
        AppStart.records()["poolStocks"]!!.first { it["id"].asInt == 3003 }.addProperty("state", 0) // 隆基绿能, 超跌反弹's stock, in the pool
        // PAGE_KING_MESSAGE opens the king-message list directly, skipping the tab walk.
        KingInKingActivity.toUserAction(AppStart.main(), KingInKingActivity.PAGE_KING_MESSAGE)
        // The row is found by a stock name it shows. The pool counts as opened on the label's tab
        // only once that label's stock appears.
        tap(AppStart.next(), "比亚迪")
        val pool = AppStart.next()
        Rows.until({ "超跌反弹's 隆基绿能 in ${AppStart.texts(pool)}" }) { "隆基绿能" in AppStart.texts(pool) }
    }
}

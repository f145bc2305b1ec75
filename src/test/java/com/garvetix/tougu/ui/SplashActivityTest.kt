/*
 * Tests the consent step of the launcher's first start. @Before starts the backend and writes
 * false to isShowAgreeDialog. startMain launches SplashActivity through the manifest's launch
 * intent, waits past the splash delay and takes the MainActivity it started. The tests then act on
 * ShadowDialog's latest dialog and check the flag that only agreeing stores. The last test shows
 * why the flag is written before startMain: writing true first makes the start skip the dialog.
 */
package com.garvetix.tougu.ui

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.garvetix.applibs.AppManager
import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.view.NoScrollViewPager
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.AppStart.idle
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.main.MainActivity
import com.garvetix.tougu.ui.setting.protocol.ProtocolActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The launcher's splash leads to the main screen, which asks for the privacy consent first. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Before
    fun startBackend() {
        // Each test gets its own backend, shut down again by stop().
        AppStart.backend()
        // a first start: no consent stored (the stores and the activity stack are process-wide)
        SpUtils.encode("isShowAgreeDialog", false)
    }

    @After
    fun stop() = AppStart.stop()

    /** Splash → (2 s) → MainActivity, as the manifest's launcher starts it. */
    private fun startMain(): MainActivity {
        val launch = AppStart.app.packageManager.getLaunchIntentForPackage(AppStart.app.packageName)!!
        // Guards that the manifest's launcher is still the splash, since every test here enters
        // through it.
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // 2.5 s passes the splash's 2 s wait; by then the splash must be finishing.
        idle(2500)
        assertTrue(splash.isFinishing)
        return AppStart.next() as MainActivity
    }

    @Test
    fun agreeingStoresTheConsentAndShowsTheFiveTabs() {
        val main = startMain()
        val consent = ShadowDialog.getLatestDialog()
        assertTrue(consent.isShowing)
        consent.findViewById<View>(R.id.agreement_ok).performClick()
        // The wait lets the dismissal and the flag write happen before they are checked.
        idle(500)

        assertFalse(consent.isShowing)
        assertTrue(SpUtils.decodeBoolean("isShowAgreeDialog", false))
        // Five pager pages, one per bottom tab.
        assertEquals(5, main.findViewById<NoScrollViewPager>(R.id.main_pager).adapter!!.count)
        // the first tab reads 首页, or 回顶部 while the home header is scrolled away
        assertEquals(listOf("行情", "学习", "消息", "我的"), AppStart.texts(main.findViewById<View>(R.id.main_tab_one).parent as View).drop(1))
        // The first tab starts out selected.
        assertTrue(main.findViewById<TextView>(R.id.main_tab_one_tv).isSelected)
    }

    @Test
    fun theConsentLinksOpenTheLegalPagesAndKeepTheDialog() {
        startMain()
        val consent = ShadowDialog.getLatestDialog()
        val content = consent.findViewById<TextView>(R.id.agreement_content)
        val text = content.text as Spanned
        val pages = text.getSpans(0, text.length, ClickableSpan::class.java)
            .sortedBy { text.getSpanStart(it) }
            .map {
                // Each link's click handler is called directly on the text view, in reading order;
                // every link must open a ProtocolActivity.
                it.onClick(content)
                val page = AppStart.next()
                assertTrue(page is ProtocolActivity)
                // Each page becomes a pair of its pageType (-1 if missing) and its first text, the
                // page title.
                page.intent.getIntExtra("pageType", -1) to AppStart.texts(page).first()
            }
        // The order is 用户协议 (4), 隐私政策 (3), 免责声明 (2).
        assertEquals(listOf(4 to "用户协议", 3 to "隐私政策", 2 to "免责声明"), pages)
        // Opening the links neither closes the dialog nor stores the consent.
        assertTrue(consent.isShowing)
        assertFalse(SpUtils.decodeBoolean("isShowAgreeDialog", false))
    }

    @Test
    fun decliningEndsTheApp() {
        startMain()
        // Declining exits with status 0, leaves no current activity and stores nothing.
        val status = AppStart.exitStatus { ShadowDialog.getLatestDialog().findViewById<View>(R.id.agreement_cancel).performClick() }
        assertEquals(0, status)
        assertNull(AppManager.get().currentActivity())
        assertFalse(SpUtils.decodeBoolean("isShowAgreeDialog", false))
    }

    @Test
    fun afterConsentTheNextStartGoesStraightToTheTabs() {
        // Stored consent before the start stands for a user who already agreed.
        SpUtils.encode("isShowAgreeDialog", true)
        val main = startMain()
        // `?.isShowing != true` passes both when no dialog was ever recorded and when the last one
        // is not showing.
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
        assertEquals(5, main.findViewById<NoScrollViewPager>(R.id.main_pager).adapter!!.count)
    }
}

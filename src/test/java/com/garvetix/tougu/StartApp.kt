/*
 * Drives one scripted run through a first start and prints what each screen shows instead of
 * asserting on it. start() calls firstStart() twice, because declining the consent ends the app.
 * Each firstStart stores the newly launched main activity in the field main, which showHome and
 * the tab loop read afterwards. The dialog it returns is whatever ShadowDialog recorded last.
 * show() only prints a titled, indented list of lines.
 */
package com.garvetix.tougu

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.garvetix.applibs.AppManager
import com.garvetix.applibs.until.SpUtils
import com.garvetix.appmodule.greendao.manager.StockHelper
import com.garvetix.tougu.AppStart.idle
import com.garvetix.tougu.AppStart.next
import com.garvetix.tougu.AppStart.texts
import com.garvetix.tougu.data.HomeBannerData
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The start command (not a test: its name keeps it out of the default test run):
 *   mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the backend replacement (stubs/server) on this machine and the manifest's launcher activity
 * in Robolectric as a first-time user: the splash, the privacy dialog and its three links, 不同意
 * (the app ends), a second start with 同意, the home tab, then a tap on each bottom tab; it prints
 * what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    /**
     * Set by every firstStart() before anything reads it; the second start replaces the first
     * one's activity.
     */
    private lateinit var main: Activity

    @Test
    fun start() {
        // The backend replacement is up before the first launch, so the splash's requests have
        // something to answer.
        AppStart.backend()
        var consent = firstStart()
        show("privacy dialog", texts(consent.window!!.decorView))
        val content = consent.findViewById<TextView>(R.id.agreement_content)
        val text = content.text as Spanned
        // Spans are sorted by their start offset, so the links are tapped in the order they read
        // in the dialog text rather than in whatever order getSpans returns them.
        for (link in text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }) {
            println("-> tap ${text.subSequence(text.getSpanStart(link), text.getSpanEnd(link))}")
            link.onClick(content)
            // Each link's page is finished before the next link is tapped, so the dialog is on top
            // again for the next tap.
            val page = next()
            // The pageType extra defaults to 0, so a page started without it prints 0.
            show("${page.javaClass.simpleName} (pageType ${page.intent.getIntExtra("pageType", 0)})", texts(page))
            page.finish()
        }
        println("-> 不同意")
        // The tap is run inside exitStatus, which reports the status the app exits with instead of
        // letting the run end there.
        val status = AppStart.exitStatus { consent.findViewById<View>(R.id.agreement_cancel).performClick() }
        // The safe calls make this print null when no activity is left.
        println("   the app ends: process exit($status), page left open: ${AppManager.get().currentActivity()?.javaClass?.simpleName}")

        // The flag is cleared again, so the second start also shows the consent dialog.
        consent = firstStart()
        println("-> 同意")
        consent.findViewById<View>(R.id.agreement_ok).performClick()
        // Three seconds lets the home tab's requests answer before showHome reads the banner, grid
        // and lists.
        idle(3000)
        showHome(main)

        // The names are indexed by tab position. The loop starts at 1 because showHome has already
        // printed tab 0.
        val names = arrayOf("首页", "行情", "学习", "消息", "我的")
        for (i in 1..4) {
            println("-> tap ${names[i]}")
            AppStart.tab(main, i)
            // A tab tap may start another page instead of only switching the pager; opened is null
            // when it started none.
            var opened = AppStart.nextOrNull()
            // 行情 gets its three sub-tabs tapped and printed. Any pages it started are still
            // drained by the loop below.
            if (i == 1) for (sub in arrayOf("自选", "市场", "板块")) {
                AppStart.tap(main.findViewById(R.id.main_pager), sub)
                show("行情 › $sub", texts(main.findViewById<View>(R.id.main_pager)))
            } else if (opened == null) show("${names[i]} tab", texts(main.findViewById<View>(R.id.main_pager)))
            // Every page the tab started is printed and finished in turn, until nextOrNull has
            // none left.
            while (opened != null) {
                show("${names[i]} opens ${opened.javaClass.simpleName}", texts(opened))
                opened.finish()
                opened = AppStart.nextOrNull()
            }
        }
        // Shuts down the backend replacement started at the top of start().
        AppStart.stop()
    }

    /** A first start: launcher → splash (2 s) → MainActivity, which asks for the privacy consent. */
    private fun firstStart(): android.app.Dialog {
        // Writing false means no stored consent, so MainActivity asks for it. The write must come
        // before the launch.
        SpUtils.encode("isShowAgreeDialog", false)
        // The launcher class is read from the manifest's launch intent, not named here. The cast
        // is unchecked because Class.forName gives a Class<*>.
        val launch = AppStart.app.packageManager.getLaunchIntentForPackage(AppStart.app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(launcher, launch).setup().get()
        show("launcher ${launcher.simpleName}", texts(splash))
        // 2.5 s covers the splash's 2 s wait, with a margin.
        idle(2500)
        println("   stock dictionary synced: ${StockHelper.getInstance().stockListCount} stocks")
        main = next()
        println("-> ${main.javaClass.simpleName}")
        idle(500)
        // The newest recorded dialog is taken to be the consent dialog; !! stops the run if no
        // dialog was shown.
        return ShadowDialog.getLatestDialog()!!
    }

    private fun showHome(main: Activity) {
        println("==== home tab")
        @Suppress("UNCHECKED_CAST")
        val banners = main.findViewById<Banner<*, *>>(R.id.home_banner).adapter as BannerAdapter<HomeBannerData, *>
        println("  banners: " + (0 until banners.realCount).map { banners.getData(it).name })
        println("  function grid: " + texts(main.findViewById<View>(R.id.ll_function)))
        println("  today's lives: " + texts(main.findViewById<View>(R.id.ll_live_banner)))
        println("  sub-tabs: " + texts(main.findViewById<View>(R.id.tabMagicView)))
        show("first sub-tab", texts(main.findViewById<View>(R.id.vp_home)))
    }

    /**
     * Prints the title as a header, then each line indented by two spaces.
     */
    private fun show(title: String, lines: List<String>) {
        println("==== $title")
        lines.forEach { println("  $it") }
    }
}

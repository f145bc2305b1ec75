/*
 * Tests that every legal link in the privacy dialog, and 关于我们 under tab 4, loads its page from the
 * backend's advisory path. The test collects each loaded URL, then fetches the pages over HTTP to
 * check each page's title and the agreement's opening text.
 */
package com.garvetix.tougu.ui.setting.protocol

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import com.garvetix.backend.Backend
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.account.AccountSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** The legal pages (the privacy dialog's links) and 我的 → 关于我们 load their page under the info host, with its title and text. */
@RunWith(RobolectricTestRunner::class)
class ProtocolActivityTest {
    @After
    fun stop() = AppStart.stop()

    /**
     * The helper takes the URL that the page's WebView last loaded, then finishes the page, so the
     * return value is all that is kept of it.
     */
    private fun loaded(page: Activity): String? = shadowOf(page.findViewById<WebView>(R.id.web)).lastLoadedUrl.also { page.finish() }

    @Test
    fun theLegalPagesAndAboutUsLoadTheirPages() {
        AppStart.backend()
        val opened = mutableListOf<String?>()
        // The lambda receives the consent screen before the main screen opens. Its ClickableSpans
        // are sorted by start position, so the URLs are collected in the order the links appear in
        // the text. The expected list below depends on that order.
        val main = AppStart.main { consent ->
            val content = consent.findViewById<TextView>(R.id.agreement_content)
            val text = content.text as Spanned
            for (link in text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }) {
                link.onClick(content)
                opened += loaded(AppStart.next())
            }
        }
        AppStart.tab(main, 4)
        AccountSteps.tap(main, "关于我们")
        opened += loaded(AppStart.next())
        val info = "http://127.0.0.1:${Backend.configuredPort()}/info/app/advisory/"
        assertEquals(listOf("agreement", "privacyPolicy", "disclaimer", "aboutUs").map { "$info$it.html" }, opened)
        // Each page is fetched from the running backend, and its title is read as the text between
        // the first <h1> and </h1>.
        val pages = opened.map { URL(it).readText() }
        assertEquals(listOf("用户协议", "隐私政策", "免责声明", "关于我们"), pages.map { it.substringAfter("<h1>").substringBefore("</h1>") })
        assertTrue(pages[0], pages[0].contains("<p>欢迎使用本应用。注册或使用本应用的服务，即表示您已阅读并同意本协议。"))
    }
}

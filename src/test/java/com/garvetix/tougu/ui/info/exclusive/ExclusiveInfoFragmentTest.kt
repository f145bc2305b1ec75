/*
 * Covers the research column and article pages reached from the 每日投研 home tile: an article's
 * served HTML, a paid article gated on the reader's token, and subscribing a column with and
 * without quota left. columnPage is the shared route there: it taps the column name inside a known
 * article's row. The paid test plays the page script's part, since the WebView runs no script. It
 * asks the JsNative bridge for the token and calls the article API with it before and after the
 * backend grants vip.
 */
package com.garvetix.tougu.ui.info.exclusive

import android.app.Activity
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.backend.Backend
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.BackendLogin
import com.garvetix.tougu.R
import com.garvetix.tougu.Rows
import com.garvetix.tougu.ui.comm.web.JsNative
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/** Subscribing a column on its page (home tile 每日投研 → a column), within the subscription quota. */
@RunWith(RobolectricTestRunner::class)
class ExclusiveInfoFragmentTest {
    @After
    fun stop() = AppStart.stop()

    private fun columnPage(): Activity {
        val main = AppStart.main()
        Rows.tap(main.window.decorView, "每日投研")
        // Tapping the column name inside the row opens the column page, while tapping the row
        // itself opens the article.
        Rows.tap(Rows.row(AppStart.next().window.decorView, "银行板块估值修复可期"), "晨光研究")
        return AppStart.next()
    }

    /** An article row opens the article's page, which the backend serves with the article's title and content. */
    @Test
    fun anArticleRowLoadsTheArticlesPage() {
        AppStart.backend()
        Rows.tap(AppStart.main().window.decorView, "每日投研")
        Rows.row(AppStart.next().window.decorView, "银行板块估值修复可期").performClick()
        val url = shadowOf(AppStart.next().findViewById<WebView>(R.id.web)).lastLoadedUrl
        // The article's id becomes the query string of the detail page address on the local
        // backend.
        assertEquals("http://127.0.0.1:${Backend.configuredPort()}/info/app/advisory/detail.html?id=1001", url)
        val page = URL(url).readText()
        assertTrue(page, page.contains("<h1>银行板块估值修复可期</h1>") && page.contains("<p>息差企稳，银行股估值处于历史低位。（正文）</p>"))
    }

    /** A paid article's page holds no content: its script asks the app's bridge for the reader and loads the article with that token. */
    @Test
    fun aPaidArticlesPageLoadsItWithTheBridgesToken() {
        val backend = AppStart.backend("13800138006")
        Rows.tap(AppStart.main().window.decorView, "每日投研")
        val list = AppStart.next().findViewById<RecyclerView>(R.id.rv_news)
        // Waits until the first article is listed, so the adapter is filled before scrolling to
        // its end.
        Rows.text(list, "银行板块估值修复可期")
        list.scrollToPosition(list.adapter!!.itemCount - 1) // the last of 每日投研's articles
        Rows.row(list, "年末配置策略").performClick()
        val web = AppStart.next().findViewById<WebView>(R.id.web)
        val page = URL(shadowOf(web).lastLoadedUrl).readText()
        // The served page refers to the bridge but holds none of the paid body text.
        assertTrue(page, page.contains("JS2Native") && !page.contains("跨年行情"))
        // what the page's script does (Robolectric runs none): the reader's token from the bridge, the article with it
        val reader = (shadowOf(web).getJavascriptInterface("JS2Native") as JsNative).androidAction("{\"funcName\":\"getUserInfo\"}")
        fun article() = BackendLogin.call("GET", "info/app/v1/advisory/detail?id=1006", JSONObject(reader).getString("accessToken"), null)
        // Without vip the API answers with the no-permission status; after the grant, the same
        // token gets the article content.
        article().let { assertTrue(it, it.contains("\"statusDesc\":\"暂无权限，请先开通服务\"")) }
        backend.grant("13800138006", "vip")
        article().let { assertTrue(it, it.contains("\"advisoryContent\":\"跨年行情的三条主线。（正文）\"")) }
    }

    @Test
    fun subscribingAColumnMarksItSubscribed() {
        AppStart.backend("13800138004")
        val column = columnPage()
        Rows.tap(column.window.decorView, "+订阅")
        Rows.text(column.window.decorView, "已订阅")
    }

    @Test
    fun aFullQuotaShowsThePromptInsteadOfSubscribing() {
        AppStart.backend("13800138005")
        val token = PreferenceUtil.getPreferenceByKey("token")
        // Two subscriptions made through the API, before the column page opens, use up the quota.
        for (id in listOf(502, 107)) BackendLogin.call("POST", "info/user/v2/subscribe", token, """{"serviceId":$id,"type":1}""")
        val column = columnPage()
        // Clears earlier dialogs so the wait below can only match a dialog opened by this tap.
        ShadowDialog.reset()
        Rows.tap(column.window.decorView, "+订阅")
        Rows.until({ "the quota prompt" }) { ShadowDialog.getLatestDialog() is BuyCourseDialog }
        val prompt = ShadowDialog.getLatestDialog()
        assertEquals("已订阅的数量已达上限", prompt.findViewById<TextView>(R.id.tv_title).text.toString())
        // The button still reads +订阅: with a full quota, the prompt appears and no subscription is
        // made.
        assertEquals("+订阅", column.findViewById<TextView>(R.id.tv_subscript).text.toString())
    }
}

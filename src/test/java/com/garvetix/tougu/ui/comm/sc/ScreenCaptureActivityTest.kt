package com.garvetix.tougu.ui.comm.sc

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.Rows
import com.garvetix.tougu.ui.comm.web.JsNative
import com.garvetix.tougu.ui.comm.web.openBannerPage
import com.garvetix.tougu.weiget.dialog.ShareDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A web page's share opens the share sheet: WeChat through its SDK, or the article's long image. */
@RunWith(RobolectricTestRunner::class)
class ScreenCaptureActivityTest {
    @After
    fun stop() = AppStart.stop()

    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_tv)?.text?.toString()

    @Test
    fun theShareSheetSendsToWeChatOrSavesTheArticlesLongImage() {
        val (_, page) = openBannerPage("13800000036")
        val bridge = shadowOf(page.findViewById<WebView>(R.id.web)).getJavascriptInterface("JS2Native") as JsNative
        val share = "{\"funcName\":\"share\",\"parames\":{\"type\":0,\"url\":\"http://127.0.0.1/info/app/advisory/new/index.html?id=1001\"," +
            "\"title\":\"银行板块估值修复可期\",\"desc\":\"\",\"thumb\":\"\",\"contentType\":1,\"contentId\":1001}}"
        bridge.androidAction(share)
        AppStart.idle(300)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.share_one).performClick()
        AppStart.idle(1000)
        // the WeChat SDK looks for its app before it sends; this machine has none
        assertEquals("您还没有安装微信", toast())

        bridge.androidAction(share)
        AppStart.idle(300)
        assertTrue(ShadowDialog.getLatestDialog() is ShareDialog)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.file).performClick()
        val image = AppStart.next() as ScreenCaptureActivity
        Rows.until({ "the article's header" }) { AppStart.texts(image).size >= 3 }
        assertEquals(listOf("银行板块估值修复可期", "2026-12-14\n08:00:00", "银行板块估值修复可期"), AppStart.texts(image).take(3))
        // the column name in the title font from the assets, unlike the (equally bold) title
        assertNotEquals(image.findViewById<TextView>(R.id.titleTxt).typeface, image.findViewById<TextView>(R.id.stockPoolNameTxt).typeface)
        // the renderer reports the article loaded: the long image goes to the gallery and the page closes
        val content = image.findViewById<WebView>(R.id.contentWv)
        shadowOf(content).webChromeClient.onProgressChanged(content, 100)
        AppStart.idle(1500)
        assertEquals("截图已保存至相册", toast())
        assertTrue(image.isFinishing)
    }
}

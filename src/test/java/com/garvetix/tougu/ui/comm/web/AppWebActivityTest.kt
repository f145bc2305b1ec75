package com.garvetix.tougu.ui.comm.web

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.appmodule.net.url.WebHttpUrls
import com.garvetix.tougu.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 35: an in-app web page loads its H5 address and its JS bridge answers the page with the user's token. */
@RunWith(RobolectricTestRunner::class)
class AppWebActivityTest {

    @Test
    fun thePageLoadsAndTheBridgeGivesTheToken() {
        PreferenceUtil.putPreference("token", "token-123")
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val url = WebHttpUrls.getH5Url("app/feedback/index.html")
        val intent = Intent(app, AppWebActivity::class.java).putExtra("url", url)
        val activity = Robolectric.buildActivity(AppWebActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val web = activity.findViewById<WebView>(R.id.web)
        assertEquals(url, shadowOf(web).lastLoadedUrl)

        val bridge = shadowOf(web).getJavascriptInterface("JS2Native") as JsNative
        val user = JSONObject(bridge.androidAction("{\"funcName\":\"getUserInfo\"}"))
        assertEquals("token-123", user.getString("accessToken"))
        assertEquals("", bridge.androidAction(""))
    }
}

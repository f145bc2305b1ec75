/*
 * Provides openBannerPage, which reaches the in-app web page behind a home banner; this package's
 * tests use it, and so does the screen-capture test. One test reads the URL the WebView loaded and
 * fetches it from the local backend. The other calls the JsNative bridge directly with JSON
 * actions, as the page's script would, checking user info, the login launch, the buy dialog and
 * closing.
 */
package com.garvetix.tougu.ui.comm.web

import android.app.Activity
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.backend.Backend
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.ui.account.login.LoginPhoneActivity
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Waits on the home tab until the banner shows the item of actionType 1, taps it, and builds the page it opens. */
internal fun openBannerPage(phone: String?): Pair<HomeBannerData, Activity> {
    AppStart.backend(phone)
    val main = AppStart.main()
    @Suppress("UNCHECKED_CAST")
    val banner = main.findViewById<Banner<*, *>>(R.id.home_banner)
    val adapter = banner.adapter as BannerAdapter<HomeBannerData, *>
    // Picks the first banner item whose actionType is 1; first throws if the backend served none.
    val target = (0 until adapter.realCount).first { adapter.getData(it).actionType == 1 }
    // The banner scrolls by itself, so the test idles one second at a time, up to 20 times, until
    // the target is the current item; after that it goes on regardless.
    repeat(20) { if (adapter.getRealPosition(banner.currentItem) != target) AppStart.idle(1000) }
    // ViewPager2 holds its pages in an inner RecyclerView that is its first child, which is where
    // the view for the current position is looked up.
    val pages = banner.viewPager2.getChildAt(0) as RecyclerView
    pages.layoutManager!!.findViewByPosition(banner.currentItem)!!.findViewById<View>(R.id.imgImg).performClick()
    // Returns the target's banner data paired with the activity the click started.
    return adapter.getData(target) to AppStart.next()
}

/** A home banner of actionType 1 opens its in-app web page, whose JS bridge dispatches the page's actions. */
@RunWith(RobolectricTestRunner::class)
class AppWebActivityTest {
    @After
    fun stop() = AppStart.stop()

    @Test
    fun theBannersPageLoadsItsAddress() {
        val (_, page) = openBannerPage(null)
        assertTrue(page is AppWebActivity)
        val url = shadowOf(page.findViewById<WebView>(R.id.web)).lastLoadedUrl
        // The banner's page path is served by the local backend on its configured port.
        assertEquals("http://127.0.0.1:${Backend.configuredPort()}/info/app/index.html?id=17", url)
        assertTrue(java.net.URL(url).readText().contains("<h1>info/app/index.html</h1>"))
    }

    @Test
    fun theBridgeDispatchesThePagesActions() {
        val (_, page) = openBannerPage("13800000035")
        val bridge = shadowOf(page.findViewById<WebView>(R.id.web)).getJavascriptInterface("JS2Native") as JsNative
        val user = JSONObject(bridge.androidAction("{\"funcName\":\"getUserInfo\"}"))
        // getUserInfo answers with JSON whose accessToken must equal the token stored in the
        // preferences.
        assertEquals(PreferenceUtil.getPreferenceByKey("token"), user.getString("accessToken"))

        bridge.androidAction("{\"funcName\":\"handleLogin\"}")
        // handleLogin must start the phone login activity.
        assertEquals(LoginPhoneActivity::class.java.name, shadowOf(AppStart.app).nextStartedActivity.component!!.className)

        bridge.androidAction("{\"funcName\":\"showBuyAleart\"}")
        AppStart.idle(300)
        assertTrue(ShadowDialog.getLatestDialog() is BuyCourseDialog && ShadowDialog.getLatestDialog().isShowing)

        bridge.androidAction("{\"funcName\":\"pop\"}")
        assertTrue(page.isFinishing)
    }
}

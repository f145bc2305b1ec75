/*
 * Calls AppHelper and AuthGoodsError directly on a bare Robolectric Activity, with the login token
 * and consent flag written to the preference stores before each call. Started activities are read
 * from the activity's shadow and dialogs from ShadowDialog, so each case checks where a gate
 * routed the user.
 */
package com.garvetix.tougu.utils

import android.app.Activity
import com.garvetix.applibs.net.ApiException
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.tougu.data.HomeBannerData
import com.garvetix.tougu.ui.account.login.LoginWeiXinActivity
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import com.google.gson.Gson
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

@RunWith(RobolectricTestRunner::class)
class AppHelperTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Initialised before the tests write the isAgree flag through SpUtils.encode.
        SpUtils.init()
    }

    /**
     * An empty token is how a test stands for a signed-out user.
     */
    private fun login(token: String) = PreferenceUtil.putPreference("token", token)

    /**
     * Only the fields named in the JSON are set, and every other field keeps Gson's default.
     */
    private fun banner(json: String) = Gson().fromJson(json, HomeBannerData::class.java)

    /**
     * Three states are covered. With no token and no consent, nothing runs and nothing starts.
     * With no token but consent, LoginWeiXinActivity starts. With a token, the action runs at
     * once.
     */
    @Test
    fun loginGateNeedsTokenAndOpensLoginOnlyAfterAgreement() {
        var ran = false
        login("")
        SpUtils.encode("isAgree", false)
        AppHelper.checkLoginAction(activity) { ran = true }
        assertFalse(ran)
        // nextStartedActivity also removes the intent from the shadow's queue, so each later check
        // sees only what the next call starts.
        assertNull(shadowOf(activity).nextStartedActivity)

        SpUtils.encode("isAgree", true)
        AppHelper.checkLoginAction(activity) { ran = true }
        assertFalse(ran)
        assertEquals(LoginWeiXinActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        login("token-1")
        AppHelper.checkLoginAction(activity) { ran = true }
        assertTrue(ran)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /**
     * hasAuth 0 with a contentId shows BuyCourseDialog. hasAuth 2 with a jumpUrl starts
     * AppWebActivity with that URL as its url extra.
     */
    @Test
    fun goodsAuthRoutesUnpaidToBuyPromptAndJumpCodeToUrl() {
        login("token-1")
        AppHelper.toTwings(activity, banner("""{"hasAuth":0,"contentId":"12","actionType":0,"contentType":1}"""))
        assertTrue(ShadowDialog.getLatestDialog() is BuyCourseDialog)

        AppHelper.toTwings(activity, banner("""{"hasAuth":2,"jumpUrl":"https://h/pay","actionType":0,"contentType":1}"""))
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(AppWebActivity::class.java.name, web.component?.className)
        assertEquals("https://h/pay", web.getStringExtra("url"))
    }

    @Test
    fun goodsAuthErrorCodesForPurchaseShowBuyPrompt() {
        login("token-1")
        val item = banner("""{"hasAuth":1,"contentId":"12","actionType":0,"contentType":2}""")
        // Both codes are treated as not bought and show the buy prompt. ShadowDialog.reset clears
        // the previous dialog so each pass checks its own.
        for (code in listOf(10001009, 10001005)) {
            ShadowDialog.reset()
            AuthGoodsError(null, activity, item, mutableMapOf()).invoke(ApiException(code, "unpaid"))
            assertTrue(ShadowDialog.getLatestDialog() is BuyCourseDialog)
        }
        ShadowDialog.reset()
        // Any other code, here 500, shows no dialog at all.
        AuthGoodsError(null, activity, item, mutableMapOf()).invoke(ApiException(500, "server"))
        assertNull(ShadowDialog.getLatestDialog())
    }
}

package com.garvetix.tougu.ui.account.login

import com.garvetix.tougu.AppStart
import com.garvetix.tougu.BackendLogin
import com.garvetix.tougu.ui.account.AccountSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Token expiry: a request answered with the token error shows 登录失效 and fires the action
 * com.garvetix.tougu.login, which the manifest routes to UserActionActivity page 8, the login page.
 * One expiry opens one login page; closing the sign-in page lets the next expiry open it again.
 */
@RunWith(RobolectricTestRunner::class)
class TokenExpiryTest {

    @After
    fun stop() = AccountSteps.stop()

    /** The session ends on the server, then the user opens 我的关注; answers the intent the app fired. */
    private fun expire(main: android.app.Activity): android.content.Intent {
        BackendLogin.call("DELETE", "info/user/v2/acUser/logout", AccountSteps.token(), null)
        AccountSteps.tap(main, "我的关注")
        AppStart.started()
        assertEquals("登录失效", AccountSteps.toast("登录失效"))
        return shadowOf(AppStart.app).nextStartedActivity
    }

    @Test
    fun anExpiredTokenOpensTheLoginPageOnce() {
        val backend = AccountSteps.backend("13800138901")
        val main = AppStart.main()
        AppStart.tab(main, 4)
        val fired = expire(main)
        assertEquals("com.garvetix.tougu.login", fired.action)
        AccountSteps.tap(main, "我的订阅")
        AppStart.started()
        assertNull(shadowOf(AppStart.app).nextStartedActivity)

        assertEquals(UserActionActivity::class.java.name, AppStart.app.packageManager.resolveActivity(fired, 0)!!.activityInfo.name)
        val hop = Robolectric.buildActivity(UserActionActivity::class.java, fired).setup().get()
        assertTrue(hop.isFinishing)
        assertTrue(AppStart.started() is LoginWeiXinActivity)
        val signIn = AccountSteps.open()
        assertEquals(UserActionActivity.PAGE_PWD_LOGIN, signIn.get().intent.getIntExtra("pageType", 0))
        assertFalse(AppStart.signedIn())

        signIn.get().finish()
        signIn.pause().stop().destroy()
        BackendLogin.login(backend, "13800138901")
        assertEquals("com.garvetix.tougu.login", expire(main).action)
    }
}

/*
 * Tests the WeChat sign-in page three ways. openWithWeChat installs the WeChat package, which the
 * SDK looks for, starts the main screen, taps 我的 → 登录/注册 and builds the started page with its
 * controller. Two tests then play WeChat's side: one sends its answer back with
 * AccountSteps.weChatAnswers and brings the page back to the front. The other destroys the page
 * and rebuilds it from saved state.
 */
package com.garvetix.tougu.ui.account.login

import android.app.Activity
import android.os.Bundle
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.account.AccountSteps
import com.garvetix.tougu.ui.main.MainActivity
import com.garvetix.tougu.wxapi.WXEntryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** 我的 → 登录/注册 → sign in with WeChat; without WeChat on the phone, the password page instead. */
@RunWith(RobolectricTestRunner::class)
class LoginWeiXinActivityTest {

    @After
    fun stop() = AccountSteps.stop()

    /** With WeChat on the phone: 我的 → 登录/注册 opens the WeChat sign-in page. */
    private fun openWithWeChat(): Pair<MainActivity, ActivityController<Activity>> {
        // WeChat is installed before the main screen starts.
        AccountSteps.backend()
        AccountSteps.installWeChat()
        val main = AppStart.main()
        AppStart.tab(main, 4)
        AccountSteps.tap(main, "登录/注册")
        return main to AccountSteps.open()
    }

    @Test
    fun withoutWeChatTheLoginPageHandsOverToThePasswordPage() {
        AccountSteps.backend()
        val main = AppStart.main()
        AppStart.tab(main, 4)
        AccountSteps.tap(main, "登录/注册")
        val weChatPage = AppStart.started()
        // Without WeChat, the WeChat page finishes itself and starts the password page
        // (PAGE_PWD_LOGIN).
        assertTrue(weChatPage is LoginWeiXinActivity && weChatPage.isFinishing)
        val next = AppStart.started()
        assertEquals(UserActionActivity.PAGE_PWD_LOGIN, next.intent.getIntExtra("pageType", 0))
        assertTrue(AccountSteps.shows(next, "密码登录"))
    }

    @Test
    fun theCodeWeChatHandsBackSignsTheUserIn() {
        val (main, page) = openWithWeChat()
        val login = page.get()

        AccountSteps.tap(login, "微信登录")
        // Until the agreement box is ticked, 微信登录 only shows this toast and starts nothing.
        assertEquals("请先阅读并同意协议", AccountSteps.toast("请先阅读并同意协议"))
        assertNull(shadowOf(AppStart.app).nextStartedActivity)

        login.findViewById<android.view.View>(R.id.agreeCb).performClick()
        AccountSteps.tap(login, "微信登录")
        // With the box ticked, the tap starts an activity in WeChat's package.
        assertEquals("com.tencent.mm", shadowOf(AppStart.app).nextStartedActivity.component!!.packageName)
        AccountSteps.weChatAnswers("wx-7001")
        // WeChat's answer passes through WXEntryActivity, which finishes at once and leaves the
        // code stored under "code".
        val relay = AppStart.started()
        assertTrue(relay is WXEntryActivity && relay.isFinishing)
        assertEquals("wx-7001", PreferenceUtil.getPreferenceByKey("code"))

        // Pausing and resuming stands for the user coming back from WeChat; the sign-in is
        // expected only after it.
        page.pause().resume()
        assertTrue(AppStart.until { login.isFinishing })
        assertTrue(AppStart.until { AppStart.signedIn() })
        // The stored code is empty again once it has been used.
        assertFalse(PreferenceUtil.getPreferenceByKey("code").orEmpty().isNotEmpty())
        // 用户7001 is the name the backend gives the account behind code wx-7001.
        assertEquals("用户7001", AccountSteps.mine(main).first())
    }

    @Test
    fun aTurnedPageKeepsOneWeChatSignIn() {
        val page = openWithWeChat().second
        val state = Bundle()
        // The page is saved, stopped and destroyed, as on a screen turn, then rebuilt with the
        // same intent and the saved state.
        page.pause().saveInstanceState(state).stop().destroy()
        val turned = Robolectric.buildActivity(LoginWeiXinActivity::class.java, page.get().intent).setup(state).get()
        AppStart.idle(500)
        // Exactly one LoginWeiXinFragment means the rebuilt page did not add a second one beside
        // the restored one.
        assertEquals(1, turned.supportFragmentManager.fragments.count { it is LoginWeiXinFragment })
    }
}

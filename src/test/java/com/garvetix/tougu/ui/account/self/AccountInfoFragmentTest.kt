/*
 * Checks the account-info page end to end against a signed-in backend session. The nickname edit
 * goes to the server and back into both the account page and the 我的 header, and logging out ends
 * the token on the server side. The token is captured before any UI step so it can be replayed
 * later with BackendLogin.call.
 */
package com.garvetix.tougu.ui.account.self

import com.garvetix.tougu.AppStart
import com.garvetix.tougu.BackendLogin
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.account.AccountSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 我的 header → 基本信息: the nickname edited and read back, then 退出登录 clears the session. */
@RunWith(RobolectricTestRunner::class)
class AccountInfoFragmentTest {

    @After
    fun stop() = AccountSteps.stop()

    @Test
    fun theNicknameIsSavedAndLogoutClearsTheSession() {
        AccountSteps.backend("13800138601")
        val token = AccountSteps.token()
        val main = AppStart.main()
        AppStart.tab(main, 4)
        AccountSteps.tap(main, "用户8601")
        val account = AccountSteps.open()
        assertTrue(AccountSteps.shows(account.get(), "用户8601", "138****8601"))

        AccountSteps.tap(account.get(), "昵称")
        val edit = AppStart.started()
        AccountSteps.type(edit, R.id.edit_name_ed, "老张")
        AccountSteps.tap(edit, "完成")
        assertEquals("修改成功", AccountSteps.toast("修改成功"))
        assertTrue(edit.isFinishing)
        assertTrue(BackendLogin.call("GET", "info/user/v2/acUser/info", token, null).contains("\"nickName\":\"老张\""))
        // Pausing and resuming the account activity, then idling 500 ms, is what lets it show the
        // new nickname without reopening the page.
        account.pause().resume()
        AppStart.idle(500)
        assertTrue(AccountSteps.shows(account.get(), "老张"))
        assertEquals("老张", AccountSteps.mine(main).first())

        AccountSteps.tap(main, "老张")
        AccountSteps.tap(AppStart.started(), "退出登录")
        AccountSteps.choose("确定")
        assertEquals("退出成功", AccountSteps.toast("退出成功"))
        assertFalse(AppStart.signedIn())
        // The token saved before logout, replayed now, gets a 401 status from the backend, and the
        // header falls back to the sign-in label.
        assertTrue(BackendLogin.call("GET", "info/user/v2/acUser/info", token, null).contains("\"status\":401"))
        assertEquals("登录/注册", AccountSteps.mine(main).first())
    }
}

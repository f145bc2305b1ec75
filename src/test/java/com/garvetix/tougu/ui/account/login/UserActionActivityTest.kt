/*
 * Takes one account through a password change, a sign-out and two password sign-ins, waiting on
 * the app's toast at each step. The account page is kept through its AccountSteps.open controller.
 * It stays alive after the password page finishes, so 退出登录 can be tapped on it later.
 */
package com.garvetix.tougu.ui.account.login

import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.account.AccountSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A password set on 基本信息 → 登录密码, then signing in with it on the password page (UserActionActivity pages 4 and 2). */
@RunWith(RobolectricTestRunner::class)
class UserActionActivityTest {

    @After
    fun stop() = AccountSteps.stop()

    @Test
    fun aPasswordSetOnTheAccountSignsInAgain() {
        AccountSteps.backend("13800138401")
        val main = AppStart.main()
        AppStart.tab(main, 4)
        // 用户8401 is the name 我的 shows for this phone's account.
        AccountSteps.tap(main, "用户8401")
        val account = AccountSteps.open()
        AccountSteps.tap(account.get(), "登录密码")
        val set = AppStart.started()
        AccountSteps.type(set, R.id.et_old_password, "000000")
        AccountSteps.type(set, R.id.et_password, "abc12345")
        // A repeat that differs from the new password (abc12346 against abc12345) is refused
        // first, and the page stays open.
        AccountSteps.type(set, R.id.et_re_password, "abc12346")
        AccountSteps.tap(set, "确认修改")
        assertEquals("新密码不一致", AccountSteps.toast("新密码不一致"))
        assertFalse(set.isFinishing)
        AccountSteps.type(set, R.id.et_re_password, "abc12345")
        AccountSteps.tap(set, "确认修改")
        assertEquals("修改成功", AccountSteps.toast("修改成功"))
        assertTrue(set.isFinishing)

        AccountSteps.tap(account.get(), "退出登录")
        // 退出登录 asks for a confirmation in a dialog.
        AccountSteps.choose("确定")
        assertEquals("退出成功", AccountSteps.toast("退出成功"))
        assertFalse(AppStart.signedIn())
        assertEquals("登录/注册", AccountSteps.mine(main).first())
        AccountSteps.tap(main, "登录/注册")
        // The first started page is the WeChat page, which hands over at once; the second is the
        // password page.
        AppStart.started()
        val login = AppStart.started()
        AccountSteps.type(login, R.id.et_phone_number, "13800138401")
        // A wrong password, abc12344, is tried first.
        AccountSteps.type(login, R.id.et_password, "abc12344")
        // The agreement box has to be ticked before 登录 is accepted.
        login.findViewById<android.view.View>(R.id.agreeCb).performClick()
        AccountSteps.tap(login, "登录")
        assertEquals("账号或密码错误", AccountSteps.toast("账号或密码错误"))
        assertFalse(AppStart.signedIn())

        AccountSteps.type(login, R.id.et_password, "abc12345")
        AccountSteps.tap(login, "登录")
        assertTrue(AppStart.until { AppStart.signedIn() })
        assertTrue(AppStart.until { login.isFinishing })
        // Signed in again, 我的 opens with the name and then the masked phone number.
        assertEquals(listOf("用户8401", "138****8401"), AccountSteps.mine(main).take(2))
    }
}

/*
 * Drives the phone-binding flow for a WeChat-signed account under Robolectric, against a backend
 * from AccountSteps that records each SMS code it sends. bindPage goes from the main activity's
 * tab at index 4 through the header to the phone page. It also stores the backend in the shared
 * field, so each test calls it first. One test types a wrong code and then the right one, checking
 * the stored phone number and sign-in; the other checks number validation and the resend
 * countdown.
 */
package com.garvetix.tougu.ui.account.login

import android.app.Activity
import android.widget.TextView
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.backend.Backend
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.account.AccountSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The SMS code. The live app asks for one where a WeChat account binds its phone
 * (基本信息 → 手机号 → 获取验证码 → UserActionActivity page 5, "绑定后 自动登录").
 */
@RunWith(RobolectricTestRunner::class)
class VerifyCodeFragmentTest {
    /**
     * Set only by bindPage, and read afterwards to fetch the codes the backend issued for a
     * number.
     */
    private lateinit var backend: Backend

    @After
    fun stop() = AccountSteps.stop()

    /** A WeChat account from the start → 我的 → header → 手机号: the phone page. */
    private fun bindPage(): Activity {
        backend = AccountSteps.backend()
        AccountSteps.weChatUser("wx-7301")
        val main = AppStart.main()
        AppStart.tab(main, 4)
        AccountSteps.tap(main, "用户7301")
        AccountSteps.tap(AppStart.started(), "手机号")
        return AppStart.started()
    }

    @Test
    fun theCodeSentToTheNewPhoneBindsIt() {
        val bind = bindPage()
        AccountSteps.type(bind, R.id.et_phone_number, "13800138301")
        AccountSteps.tap(bind, "获取验证码")
        val code = AppStart.started()
        assertEquals(UserActionActivity.PAGE_BIND_INPUT, code.intent.getIntExtra("pageType", 0))
        assertTrue(AccountSteps.shows(code, "绑定后 自动登录"))

        val sent = backend.lastCode("13800138301")!!
        // Always types a code that differs from the one sent: if "000000" was sent, "111111" is
        // typed, and any other sent code gets "000000".
        AccountSteps.type(code, R.id.verify_code_input, if (sent == "000000") "111111" else "000000")
        assertEquals("验证码错误", AccountSteps.toast("验证码错误"))
        // A rejected code must leave no phone number in the preferences.
        assertTrue(PreferenceUtil.getPreferenceByKey("phone_number").isNullOrEmpty())

        AccountSteps.type(code, R.id.verify_code_input, sent)
        assertEquals("绑定成功", AccountSteps.toast("绑定成功"))
        // Binding closes both the code page and the phone page it was opened from; AppStart.until
        // polls for that instead of checking once.
        assertTrue(AppStart.until { code.isFinishing && bind.isFinishing })
        assertEquals("13800138301", PreferenceUtil.getPreferenceByKey("phone_number"))
        assertTrue(AppStart.signedIn())
    }

    @Test
    fun theNumberIsCheckedAndTheResendWaitsForTheCountdown() {
        val bind = bindPage()
        // Ten digits keep the send button disabled. The eleven-digit number typed next starts with
        // 2; it is refused with the retry toast and no activity starts.
        AccountSteps.type(bind, R.id.et_phone_number, "1380013830")
        assertFalse(bind.findViewById<TextView>(R.id.code_login_bnt).isEnabled)
        AccountSteps.type(bind, R.id.et_phone_number, "23800138301")
        AccountSteps.tap(bind, "获取验证码")
        assertEquals("请稍后重试！", AccountSteps.toast("请稍后重试！"))
        assertNull(shadowOf(AppStart.app).nextStartedActivity)

        AccountSteps.type(bind, R.id.et_phone_number, "13800138302")
        AccountSteps.tap(bind, "获取验证码")
        val code = AppStart.started()
        val first = backend.lastCode("13800138302")
        val resend = code.findViewById<TextView>(R.id.tv_resend_code)
        // Right after sending, the countdown reads between 50 and 59 seconds (the regex 5\d秒), and
        // resend stays disabled.
        assertTrue(code.findViewById<TextView>(R.id.tv_time).text.matches(Regex("5\\d秒")))
        assertFalse(resend.isEnabled)

        // Idling 60 seconds runs the countdown out: the time text empties and resend is enabled
        // with its label.
        AppStart.idle(60_000)
        assertEquals("", code.findViewById<TextView>(R.id.tv_time).text.toString())
        assertEquals("重新发送验证码", resend.text.toString())
        assertTrue(resend.isEnabled)
        AccountSteps.tap(code, "重新发送验证码")
        assertEquals("验证码已发送", AccountSteps.toast("验证码已发送"))
        // A resend must issue a code different from the first, and it disables resend again.
        assertNotEquals(first, backend.lastCode("13800138302"))
        assertFalse(resend.isEnabled)
    }
}

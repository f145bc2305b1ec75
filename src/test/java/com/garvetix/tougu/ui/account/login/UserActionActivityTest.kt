package com.garvetix.tougu.ui.account.login

import android.content.Intent
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.backend.Backend
import com.garvetix.tougu.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs 3 and 6: log in by phone and SMS code, then the token and the account info are stored. */
@RunWith(RobolectricTestRunner::class)
class UserActionActivityTest {
    private lateinit var backend: Backend
    private val phone = "13800138000"

    @Before
    fun startBackend() {
        backend = Backend.start()
    }

    @After
    fun stopBackend() {
        Backend.stop()
    }

    private fun idle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    /** The app's toasts carry their text in a custom view (toast_tv). */
    private fun toastText(): String? = ShadowToast.getLatestToast()?.view
        ?.findViewById<TextView>(com.garvetix.applib.R.id.toast_tv)?.text?.toString()

    /** The code page: asks the backend for a code and opens the code input page for that phone. */
    private fun requestCode(): Intent {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val intent = Intent(app, UserActionActivity::class.java).putExtra("pageType", UserActionActivity.PAGE_CODE_LOGIN)
        val page = Robolectric.buildActivity(UserActionActivity::class.java, intent).setup().get()
        idle()
        page.findViewById<EditText>(R.id.et_phone_number).setText(phone)
        page.findViewById<CheckBox>(R.id.agreeCb).isChecked = true
        page.findViewById<android.view.View>(R.id.code_login_bnt).performClick()
        idle()
        return shadowOf(app).nextStartedActivity ?: error("no code input page")
    }

    @Test
    fun theSmsCodeLogsInAndStoresTheAccount() {
        val next = requestCode()
        assertEquals(UserActionActivity.PAGE_CODE_INPUT, next.getIntExtra("pageType", 0))
        val code = backend.lastCode(phone)
        assertNotNull(code)
        val input = Robolectric.buildActivity(UserActionActivity::class.java, next).setup().get()
        idle()
        input.findViewById<EditText>(R.id.verify_code_input).setText(code)
        idle()
        assertTrue(PreferenceUtil.getPreferenceByKey("token").orEmpty().isNotEmpty())
        assertEquals(phone, PreferenceUtil.getPreferenceByKey("phone_number"))
        assertEquals("登录成功", toastText())
    }

    @Test
    fun aWrongCodeStoresNoToken() {
        val next = requestCode()
        val input = Robolectric.buildActivity(UserActionActivity::class.java, next).setup().get()
        idle()
        val wrong = if (backend.lastCode(phone) == "000000") "111111" else "000000"
        input.findViewById<EditText>(R.id.verify_code_input).setText(wrong)
        idle()
        assertTrue(PreferenceUtil.getPreferenceByKey("token").isNullOrEmpty())
        assertEquals("验证码错误", toastText())
    }
}

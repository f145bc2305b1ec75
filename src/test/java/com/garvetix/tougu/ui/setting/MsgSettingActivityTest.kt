package com.garvetix.tougu.ui.setting

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.appmodule.view.OnOffView
import com.garvetix.backend.Backend
import com.garvetix.tougu.BackendLogin
import com.garvetix.tougu.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 30: the notification settings come from the account and a switch writes its change back. */
@RunWith(RobolectricTestRunner::class)
class MsgSettingActivityTest {
    private lateinit var token: String

    @Before
    fun login() {
        token = BackendLogin.login(Backend.start(), "13800138002")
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

    @Test
    fun aPushSwitchTurnsOffOnTheAccount() {
        val activity = Robolectric.buildActivity(MsgSettingActivity::class.java).setup().get()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.rv_setting)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        val row = list.getChildAt(0)
        assertEquals("消息通知", row.findViewById<TextView>(R.id.tv_name).text.toString())
        val push = row.findViewById<OnOffView>(R.id.switch_push)
        assertFalse(push.isDefOff)

        push.performClick()
        idle()
        list.layout(0, 0, 1080, 4000)
        assertTrue(list.getChildAt(0).findViewById<OnOffView>(R.id.switch_push).isDefOff)
        assertTrue(BackendLogin.call("GET", "info/user/v2/acUser/settings", token, null)
            .contains("\"push\":{\"key\":\"push\",\"value\":0}"))
    }
}

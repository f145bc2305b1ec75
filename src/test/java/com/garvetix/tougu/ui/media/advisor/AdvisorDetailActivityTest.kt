package com.garvetix.tougu.ui.media.advisor

import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.garvetix.backend.Backend
import com.garvetix.tougu.BackendLogin
import com.garvetix.tougu.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Jobs 18 and 19: an advisor's page shows the advisor, and following from it is kept on the account. */
@RunWith(RobolectricTestRunner::class)
class AdvisorDetailActivityTest {
    private lateinit var token: String

    @Before
    fun login() {
        token = BackendLogin.login(Backend.start(), "13800138202")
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
    fun followingAnAdvisorIsKeptOnTheAccount() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        AdvisorDetailActivity.toLiveInfo(app, "21", "0")
        val intent = shadowOf(app).nextStartedActivity
        val activity = Robolectric.buildActivity(AdvisorDetailActivity::class.java, intent).setup().get()
        idle()
        assertEquals("李明远", activity.findViewById<TextView>(R.id.tv_name).text.toString())
        val follow = activity.findViewById<TextView>(R.id.tv_followed)
        assertEquals("+关注", follow.text.toString())

        follow.performClick()
        idle()
        assertEquals("已关注", follow.text.toString())
        assertTrue(BackendLogin.call("GET", "info/user/v2/follow/list", token, null).contains("李明远"))
    }
}

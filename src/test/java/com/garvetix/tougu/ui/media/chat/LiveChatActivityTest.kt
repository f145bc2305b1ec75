package com.garvetix.tougu.ui.media.chat

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.garvetix.applibs.until.SpUtils
import com.garvetix.backend.Backend
import com.garvetix.tougu.BackendLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 15: in a text live room a member's chat message goes to the backend and comes back over the message socket. */
@RunWith(RobolectricTestRunner::class)
class LiveChatActivityTest {
    private val phone = "13800138203"

    @Before
    fun login() {
        val backend = Backend.start()
        BackendLogin.login(backend, phone)
        backend.grant(phone, "live-vip")
        SpUtils.foreverMv().encode("msg_socket_url", "127.0.0.1:${Backend.configuredPort()}")
    }

    @After
    fun stopBackend() {
        Backend.stop()
    }

    private fun idle(rounds: Int = 30) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is RecyclerView -> {
            view.measure(0, 0)
            view.layout(0, 0, 1080, 8000)
            (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aChatMessageComesBackOverTheMessageSocket() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val intent = Intent(app, LiveChatActivity::class.java).putExtra("rootId", "102")
        val activity = Robolectric.buildActivity(LiveChatActivity::class.java, intent).setup().get()
        idle()
        val chat = activity.supportFragmentManager.fragments.filterIsInstance<LiveChatChatFragment>().first()

        chat.onSendMessageAct("今天看好券商", 0, false)
        idle(60)
        assertTrue(texts(chat.requireView()).any { it.contains("今天看好券商") })
    }
}

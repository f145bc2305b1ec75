package com.garvetix.tougu.ui.message

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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

/** Job 29: the message centre lists each kind of message with its latest title and unread count. */
@RunWith(RobolectricTestRunner::class)
class MessageFragmentTest {
    private lateinit var backend: Backend

    @Before
    fun login() {
        backend = Backend.start()
        BackendLogin.login(backend, "13800138001")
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
    fun theCentreShowsEachKindWithItsLatestMessageAndOpensItsList() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val intent = Intent(app, MessageActivity::class.java).putExtra("pageType", MessageActivity.PAGE_MESSAGE_CENTER)
        val activity = Robolectric.buildActivity(MessageActivity::class.java, intent).setup().get()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.rv_message_center)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
        val research = rows.first { text(it, R.id.tv_title) == "投研早参" }
        assertEquals("银行板块估值修复可期", text(research, R.id.tv_content))
        assertEquals("1", text(research, R.id.tv_count))
        assertTrue(rows.any { text(it, R.id.tv_title) == "系统消息" && text(it, R.id.tv_content) == "欢迎使用" })
        assertTrue(rows.any { text(it, R.id.tv_title) == "精品栏目" && it.findViewById<View>(R.id.tv_count).visibility == View.GONE })

        research.performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MessageActivity.PAGE_TODAY_HOT, next.getIntExtra("pageType", 0))
    }
}

package com.garvetix.tougu.ui.media.qa

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.backend.Backend
import com.garvetix.tougu.BackendLogin
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 22: the Q&A home lists the answered questions with their advisors' answers. */
@RunWith(RobolectricTestRunner::class)
class QaActivityTest {

    @After
    fun stopBackend() {
        Backend.stop()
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
    fun theHomeListsAnsweredQuestions() {
        BackendLogin.login(Backend.start(), "13800138205")
        val activity = Robolectric.buildActivity(QaActivity::class.java).setup().get()
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        val shown = texts(activity.window.decorView)
        assertTrue(shown.contains("银行股现在适合长期持有吗？"))
        assertTrue(shown.contains("估值处于低位，适合分批配置，注意控制仓位。"))
    }
}

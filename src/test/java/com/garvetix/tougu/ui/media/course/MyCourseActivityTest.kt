package com.garvetix.tougu.ui.media.course

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.backend.Backend
import com.garvetix.tougu.BackendLogin
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Job 21: My courses lists the paid courses the account holds, and only those. */
@RunWith(RobolectricTestRunner::class)
class MyCourseActivityTest {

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

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is RecyclerView -> {
            view.measure(0, 0)
            view.layout(0, 0, 1080, 4000)
            (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        }
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun aBoughtCourseIsListed() {
        val backend = Backend.start()
        BackendLogin.login(backend, "13800138204")
        backend.grant("13800138204", "course-pro")
        val activity = Robolectric.buildActivity(MyCourseActivity::class.java).setup().get()
        idle()
        val shown = texts(activity.window.decorView)
        assertTrue(shown.contains("量价战法进阶"))
        assertFalse(shown.contains("短线王视频课"))
    }
}

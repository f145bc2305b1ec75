package com.garvetix.tougu.ui.media.course

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.garvetix.backend.Backend
import com.garvetix.tougu.BackendLogin
import com.garvetix.tougu.R
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Job 20: a paid course that the user has not bought offers the buy prompt. */
@RunWith(RobolectricTestRunner::class)
class DetailCourseActivityTest {

    @Before
    fun login() {
        BackendLogin.login(Backend.start(), "13800138201")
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
    fun aLockedCourseOffersTheBuyPrompt() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val intent = Intent(app, DetailCourseActivity::class.java).putExtra("courseId", 0).putExtra("roomId", 122)
        val activity = Robolectric.buildActivity(DetailCourseActivity::class.java, intent).setup().get()
        idle()
        activity.findViewById<View>(R.id.register_course).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is BuyCourseDialog && dialog.isShowing)
    }
}

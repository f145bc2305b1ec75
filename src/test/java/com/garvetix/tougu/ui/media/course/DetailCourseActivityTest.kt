/*
 * Opens the 学习 tab (index 2), checks the category and course names and a study count, taps one
 * course and idles 1.5 s in its detail. A free course shows a two-chapter list, its player points
 * at the local backend's /vod/901.mp4, and rl_study stays gone. A paid course shows rl_study, and
 * its 立即报名 opens a dialog that offers online customer service.
 */
package com.garvetix.tougu.ui.media.course

import android.app.Activity
import android.view.View
import com.garvetix.backend.Backend
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.ui.media.MediaSteps
import com.garvetix.tougu.R
import com.garvetix.tougu.weiget.vedio.SimplePlayerLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The 学习 tab lists the courses by category; a course opens with its chapters and plays, a paid one asks to buy. */
@RunWith(RobolectricTestRunner::class)
class DetailCourseActivityTest {
    @After
    fun stop() = MediaSteps.stop()

    private fun course(name: String): Activity {
        MediaSteps.backend("13800138312")
        val main = AppStart.main()
        AppStart.tab(main, 2)
        assertTrue(MediaSteps.shows(main, "基础课", "进阶课", "价值投资入门", "量价战法进阶", "学习次数：320"))
        MediaSteps.tap(main.window.decorView, name)
        // The idle lets the detail's data arrive before the tests read it.
        return AppStart.started().also { AppStart.idle(1500) }
    }

    @Test
    fun aFreeCourseShowsItsChaptersAndPlaysTheFirst() {
        val detail = course("价值投资入门")
        assertTrue(MediaSteps.shows(detail, "目录(2)", "第一讲 读懂资产负债表"))
        // The expected url is built from Backend.configuredPort(), so it follows whatever port the
        // backend was given.
        assertTrue(AppStart.until { detail.findViewById<SimplePlayerLayout>(R.id.course_info_player).url == "http://127.0.0.1:${Backend.configuredPort()}/vod/901.mp4" })
        assertEquals(View.GONE, detail.findViewById<View>(R.id.rl_study).visibility)
    }

    @Test
    fun aPaidCourseOffersTheBuyPrompt() {
        val detail = course("量价战法进阶")
        // Polled because rl_study only turns visible once the course data has come.
        assertTrue(AppStart.until { detail.findViewById<View>(R.id.rl_study).visibility == View.VISIBLE })
        MediaSteps.tap(detail.window.decorView, "立即报名")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(MediaSteps.shows(ShadowDialog.getLatestDialog().window!!.decorView, "联系在线客服"))
    }
}

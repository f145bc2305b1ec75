package com.garvetix.tougu.ui.media.course

import android.app.Activity
import android.view.View
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.weiget.vedio.SimplePlayerLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Job 20: the 学习 tab lists the courses by category; a course opens with its chapters and plays, a paid one asks to buy. */
@RunWith(RobolectricTestRunner::class)
class DetailCourseActivityTest {
    @After
    fun stop() = AppStart.stop()

    private fun course(name: String): Activity {
        AppStart.backend("13800138312")
        val main = AppStart.main()
        AppStart.tab(main, 2)
        val shown = AppStart.texts(main)
        assertTrue(shown.containsAll(listOf("基础课", "进阶课", "价值投资入门", "量价战法进阶", "学习次数：320")))
        AppStart.tap(main.window.decorView, name)
        return AppStart.next().also { AppStart.idle(1500) }
    }

    @Test
    fun aFreeCourseShowsItsChaptersAndPlaysTheFirst() {
        val detail = course("价值投资入门")
        val shown = AppStart.texts(detail)
        assertTrue(shown.containsAll(listOf("目录(2)", "第一讲 读懂资产负债表")))
        assertEquals("http://127.0.0.1/vod/901.mp4", detail.findViewById<SimplePlayerLayout>(R.id.course_info_player).url)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.rl_study).visibility)
    }

    @Test
    fun aPaidCourseOffersTheBuyPrompt() {
        val detail = course("量价战法进阶")
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.rl_study).visibility)
        AppStart.tap(detail.window.decorView, "立即报名")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("联系在线客服"))
    }
}

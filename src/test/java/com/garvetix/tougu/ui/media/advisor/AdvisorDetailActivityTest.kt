package com.garvetix.tougu.ui.media.advisor

import android.app.Activity
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 19: an advisor's or a team's profile, opened from the advisors' row of the 学习 tab. */
@RunWith(RobolectricTestRunner::class)
class AdvisorDetailActivityTest {
    @After
    fun stop() = AppStart.stop()

    private fun learnTab(): Activity {
        AppStart.backend("13800138315")
        return AppStart.main().also { AppStart.tab(it, 2) }
    }

    @Test
    fun anAdvisorsProfileShowsHisHeaderTabsAndCourses() {
        val main = learnTab()
        AppStart.tap(main.findViewById(R.id.abl_top), "更多")
        val profile = AppStart.next()
        AppStart.idle(1000)
        val shown = AppStart.texts(profile)
        assertTrue(shown.containsAll(listOf("李明远", "执业编号：A0011", "专注消费与金融板块的中长期研究。", "动态", "直播", "课程", "专栏")))
        assertTrue(shown.contains("价值投资入门"))
    }

    @Test
    fun aTeamsProfileListsItsMembers() {
        val main = learnTab()
        AppStart.tap(main.findViewById(R.id.abl_top), "远航战队")
        AppStart.tap(main.findViewById(R.id.abl_top), "暂无课程，前往主页")
        val profile = AppStart.next()
        AppStart.idle(1000)
        val shown = AppStart.texts(profile)
        assertTrue(shown.containsAll(listOf("远航战队", "执业编号：A0015", "成员", "李明远", "王晓晴")))
    }
}

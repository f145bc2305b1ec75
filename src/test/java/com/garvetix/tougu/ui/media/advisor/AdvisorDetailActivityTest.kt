package com.garvetix.tougu.ui.media.advisor

import android.app.Activity
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.ui.media.MediaSteps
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
    fun stop() = MediaSteps.stop()

    private fun learnTab(): Activity {
        MediaSteps.backend("13800138315")
        return AppStart.main().also { AppStart.tab(it, 2) }
    }

    @Test
    fun anAdvisorsProfileShowsHisHeaderTabsAndCourses() {
        val main = learnTab()
        MediaSteps.tap(main.findViewById(R.id.abl_top), "更多")
        val profile = AppStart.started()
        assertTrue(MediaSteps.shows(profile, "李明远", "执业编号：A0011", "专注消费与金融板块的中长期研究。", "动态", "问答", "直播", "课程", "专栏", "价值投资入门"))
    }

    @Test
    fun aTeamsProfileListsItsMembers() {
        val main = learnTab()
        MediaSteps.tap(main.findViewById(R.id.abl_top), "远航战队")
        MediaSteps.tap(main.findViewById(R.id.abl_top), "暂无课程，前往主页")
        val profile = AppStart.started()
        assertTrue(MediaSteps.shows(profile, "远航战队", "执业编号：A0015", "成员", "李明远", "王晓晴"))
    }
}

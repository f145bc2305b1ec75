/*
 * Grants course-pro to the account, opens 我的 (tab 4) and then 我的课程. It checks that the bought
 * course is listed with its remaining days and that a course never granted is absent.
 */
package com.garvetix.tougu.ui.media.course

import com.garvetix.tougu.AppStart
import com.garvetix.tougu.ui.account.AccountSteps
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 我的 → 我的课程 lists the paid courses the account holds, and only those. */
@RunWith(RobolectricTestRunner::class)
class MyCourseActivityTest {

    @After
    fun stop() = AccountSteps.stop()

    @Test
    fun aBoughtCourseIsListed() {
        val backend = AccountSteps.backend("13800138204")
        backend.grant("13800138204", "course-pro")
        val main = AppStart.main()
        AppStart.tab(main, 4)
        AccountSteps.tap(main, "我的课程")
        val page = AppStart.started()
        assertTrue(AccountSteps.shows(page, "量价战法进阶"))
        // The regex accepts either 365 or 366 remaining days.
        assertTrue(AppStart.texts(page).any { it.matches(Regex("剩余天数：36[56]天")) })
        assertFalse(AppStart.texts(page).contains("短线王视频课"))
    }
}

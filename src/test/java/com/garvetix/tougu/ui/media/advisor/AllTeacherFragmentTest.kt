package com.garvetix.tougu.ui.media.advisor

import com.garvetix.tougu.AppStart
import com.garvetix.tougu.ui.media.MediaSteps
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 18: the advisor directory (名师互动) from the 学习 tab; a follow reaches the backend and shows in 我的 → 我的关注. */
@RunWith(RobolectricTestRunner::class)
class AllTeacherFragmentTest {
    @After
    fun stop() = MediaSteps.stop()

    @Test
    fun aFollowInTheDirectoryShowsInMyFollows() {
        MediaSteps.backend("13800138313")
        val main = AppStart.main()
        AppStart.tab(main, 2)
        MediaSteps.tap(main.window.decorView, "名师互动")
        val directory = AppStart.started()
        assertTrue(MediaSteps.shows(directory, "李明远", "价值投资", "王晓晴"))

        MediaSteps.tap(directory.window.decorView, "+关注")
        assertTrue(MediaSteps.shows(directory, "已关注", "25201"))

        directory.finish()
        AppStart.tab(main, 4)
        MediaSteps.tap(main.window.decorView, "我的关注")
        assertTrue(MediaSteps.shows(AppStart.started(), "李明远"))
    }
}

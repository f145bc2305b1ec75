package com.garvetix.tougu.ui.media.advisor

import com.garvetix.tougu.AppStart
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 18: the advisor directory (名师互动) from the 学习 tab; a follow reaches the backend and shows in 我的 → 我的关注. */
@RunWith(RobolectricTestRunner::class)
class AllTeacherFragmentTest {
    @After
    fun stop() = AppStart.stop()

    @Test
    fun aFollowInTheDirectoryShowsInMyFollows() {
        AppStart.backend("13800138313")
        val main = AppStart.main()
        AppStart.tab(main, 2)
        AppStart.tap(main.window.decorView, "名师互动")
        val directory = AppStart.next()
        val shown = AppStart.texts(directory)
        assertTrue(shown.containsAll(listOf("李明远", "价值投资", "王晓晴")))

        AppStart.tap(directory.window.decorView, "+关注")
        assertTrue(AppStart.texts(directory).containsAll(listOf("已关注", "25201")))

        directory.finish()
        AppStart.tab(main, 4)
        AppStart.tap(main.window.decorView, "我的关注")
        assertTrue(AppStart.texts(AppStart.next()).contains("李明远"))
    }
}

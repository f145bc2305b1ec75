package com.garvetix.tougu.ui.media.advisor

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.main.MainActivity
import com.garvetix.tougu.ui.media.MediaSteps
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The advisor directory (名师互动) from the 学习 tab; a follow reaches the backend and shows in 我的 → 我的关注. */
@RunWith(RobolectricTestRunner::class)
class AllTeacherFragmentTest {
    @After
    fun stop() = MediaSteps.stop()

    /** A signed-in user opens 学习 → 名师互动. */
    private fun openDirectory(): Pair<MainActivity, Activity> {
        MediaSteps.backend("13800138313")
        val main = AppStart.main()
        AppStart.tab(main, 2)
        MediaSteps.tap(main.window.decorView, "名师互动")
        return main to AppStart.started()
    }

    @Test
    fun aFollowInTheDirectoryShowsInMyFollows() {
        val (main, directory) = openDirectory()
        assertTrue(MediaSteps.shows(directory, "李明远", "价值投资", "王晓晴"))

        MediaSteps.tap(directory.window.decorView, "+关注")
        assertTrue(MediaSteps.shows(directory, "已关注", "25201"))

        directory.finish()
        AppStart.tab(main, 4)
        MediaSteps.tap(main.window.decorView, "我的关注")
        assertTrue(MediaSteps.shows(AppStart.started(), "李明远"))
    }

    @Test
    fun aSecondFollowBeforeTheFirstAnswerFollowsBothRows() {
        val directory = openDirectory().second
        assertTrue(MediaSteps.shows(directory, "李明远", "25200", "王晓晴", "26400"))
        val rows = mutableListOf<TextView>() // the rows' follow buttons, in row order
        fun collect(v: View) {
            if (v is TextView && v.id == R.id.tv_guanzhu) rows += v
            if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(directory.window.decorView)

        rows[0].performClick()
        shadowOf(Looper.getMainLooper()).idle() // the first follow goes out
        Thread.sleep(500) // and its answer is back, not yet handled
        rows[1].performClick()
        assertTrue(MediaSteps.shows(directory, "25201", "26401"))
    }
}

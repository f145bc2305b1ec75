/*
 * Opens an advisor's or a team's AdvisorDetailActivity from the 学习 tab. It checks the header,
 * tabs, members and follow boxes, the feed's paging and refresh, and that a failed load more keeps
 * the tab. It also checks a hot-line row rebound with fewer groups, a stock link with no code, and
 * rebuilding the page from saved state. Several tests edit AppStart.records()["feed"] before the
 * main page starts, so the profile loads the edited list. Fragments are found through all, which
 * walks the child fragment managers. MediaSteps.stop resets the backend, socket and stored statics
 * after each test.
 */
package com.garvetix.tougu.ui.media.advisor

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import com.garvetix.appmodule.data.GuangData
import com.garvetix.appmodule.data.HotLine
import com.garvetix.tougu.adapter.TeacherInfoAdapter
import com.garvetix.backend.Backend
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.ui.media.MediaSteps
import com.garvetix.tougu.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** An advisor's or a team's profile, opened from the advisors' row of the 学习 tab. */
@RunWith(RobolectricTestRunner::class)
class AdvisorDetailActivityTest {
    @After
    fun stop() = MediaSteps.stop()

    private fun learnTab(): Activity {
        MediaSteps.backend("13800138315")
        // Tab index 2 is the 学习 tab, whose top area holds the advisors' row.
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
    fun aFailedLoadMoreKeepsTheColumnTab() {
        val main = learnTab()
        MediaSteps.tap(main.findViewById(R.id.abl_top), "更多")
        val profile = AppStart.started()
        assertTrue(MediaSteps.shows(profile, "专栏"))
        // The column fragment sits inside other fragments, so it is found through all rather than
        // the activity's top-level list.
        val column = all((profile as FragmentActivity).supportFragmentManager.fragments).filterIsInstance<TeacherColumnFragment>().first()
        Backend.stop() // the network is gone before the second page
        // Load more is started by hand against the stopped backend, so that request fails.
        column.requireView().findViewById<SmartRefreshLayout>(R.id.rl_dongtai2).autoLoadMore()
        AppStart.idle(3000)
        // After the failure, the 专栏 tab must still be on the page.
        assertTrue(AppStart.texts(profile).contains("专栏"))
    }

    @Test
    fun aRefreshAfterLoadingMoreShowsTheFirstPageAgain() {
        MediaSteps.backend("13800138315")
        val feed = AppStart.records()["feed"]!! // 15 more posts of 李明远: a second page of one
        // Ids 3000 to 3014 keep the fifteen copies of the first record distinct.
        repeat(15) { feed.add(feed[0].deepCopy().apply { addProperty("id", 3000 + it) }) }
        val main = AppStart.main().also { AppStart.tab(it, 2) }
        MediaSteps.tap(main.findViewById(R.id.abl_top), "更多")
        val profile = AppStart.started() as FragmentActivity
        val info = all(profile.supportFragmentManager.fragments).filterIsInstance<TeacherInfoFragment>().first().requireView()
        val rows = info.findViewById<RecyclerView>(R.id.rv_dongtai).adapter!!
        val pull = info.findViewById<SmartRefreshLayout>(R.id.rl_dongtai)
        // The first page fills with 15 rows, and one more page adds the 16th.
        assertTrue(AppStart.until { rows.itemCount == 15 })
        pull.autoLoadMore()
        assertTrue(AppStart.until { rows.itemCount == 16 })
        // until retries autoRefresh until the layout accepts it and returns true.
        assertTrue(AppStart.until { pull.autoRefresh() }) // once loading more has settled
        AppStart.idle(3000)
        // After the refresh, the list holds only the first page again.
        assertEquals(15, rows.itemCount)
    }

    @Test
    @Suppress("DEPRECATION")
    fun aTeamOpenedByItsIdAloneShowsItsQuestionsAndMembers() {
        // The team is opened by id "25" with an empty second argument. The call is marked
        // deprecated, hence the suppression.
        AdvisorDetailActivity.toTeamInfo(learnTab(), "25", "")
        assertTrue(MediaSteps.shows(AppStart.started(), "远航战队", "问答", "李明远", "王晓晴"))
    }

    @Test
    fun aHotLineRowReloadedWithFewerGroupsShowsTheFirst() {
        val main = learnTab()
        MediaSteps.tap(main.findViewById(R.id.abl_top), "更多")
        val profile = AppStart.started()
        assertTrue(MediaSteps.shows(profile, "李明远", "动态"))
        val feed = all((profile as FragmentActivity).supportFragmentManager.fragments).filterIsInstance<TeacherInfoFragment>().first()
        val rv = feed.requireView().findViewById<RecyclerView>(R.id.rv_dongtai)
        val adapter = rv.adapter as TeacherInfoAdapter
        assertTrue(AppStart.until { adapter.itemCount > 0 })
        // Copies row 0 with n hot lines that differ only in their number, "P" text and "T" text:
        // lines(2) holds P1 and P2.
        fun lines(n: Int) = (adapter.getItem(0) as GuangData)
            .copy(hotLine = ArrayList((1..n).map { HotLine("", 0, 0, "", "", "", "", 0, 0, it, "P$it", "", 0, "T$it") }))
        // Holders of view type 1 render the hot-line row, so one is built by hand and bound to row
        // 0.
        val row = adapter.createViewHolder(rv, 1)
        adapter.list = mutableListOf<Any>(lines(4)) // two groups: the user steps to the second
        adapter.bindViewHolder(row, 0)
        row.getView<View>(R.id.tv_change)!!.performClick()
        adapter.list = mutableListOf<Any>(lines(2)) // the reload has one group
        adapter.notifyDataSetChanged()
        adapter.bindViewHolder(row, 0)
        // Bound again with a single group, the row must show P1, the first group, not the step to
        // the second that it held before.
        assertEquals("P1", row.getView<TextView>(R.id.tv_1)!!.text.toString())
    }

    /** The fragments under these, and theirs, all the way down. */
    private fun all(fs: List<Fragment>): List<Fragment> = fs.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }

    /** 远航战队's profile, opened from the advisors' row through its 主页 link. */
    private fun teamProfile(): Activity {
        val main = learnTab()
        MediaSteps.tap(main.findViewById(R.id.abl_top), "远航战队")
        // The team has no courses, so its profile is reached through this link.
        MediaSteps.tap(main.findViewById(R.id.abl_top), "暂无课程，前往主页")
        return AppStart.started()
    }

    @Test
    fun aTeamsProfileListsItsMembers() {
        val profile = teamProfile()
        assertTrue(MediaSteps.shows(profile, "远航战队", "执业编号：A0015", "成员", "李明远", "王晓晴"))
    }

    @Test
    fun cancellingAnUnfollowLeavesTheOtherMembersFollowable() {
        val profile = teamProfile()
        assertTrue(MediaSteps.shows(profile, "李明远", "王晓晴"))
        // Collects the subCb boxes in view-tree order. box re-walks the tree on each call, so
        // rebuilt rows are found afresh.
        fun boxes(v: View): List<CheckBox> = if (v.id == R.id.subCb) listOf(v as CheckBox)
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { boxes(g.getChildAt(it)) } } ?: emptyList()
        fun box(i: Int) = boxes(profile.window.decorView)[i]
        box(0).performClick()
        assertTrue(AppStart.until { box(0).text == "已关注" })
        box(0).performClick()
        // tv_cancel dismisses the unfollow confirmation, so box 0 stays followed.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        AppStart.idle(1000)
        box(1).performClick()
        // After the cancelled unfollow, the second member must still be followable.
        assertTrue(AppStart.until { box(1).text == "已关注" })
    }

    @Test
    fun aStockLinkWithoutItsCodeDoesNothingWhenTapped() {
        MediaSteps.backend("13800138315")
        val feed = AppStart.records()["feed"]!! // a post of 李明远 whose stock link lacks the "|" and the code
        feed.add(0, feed[0].deepCopy().apply { addProperty("id", 3100); addProperty("type", 0); addProperty("content", "看好<a href=\"javascript:;贵州茅台\">贵州茅台</a>") })
        val main = AppStart.main().also { AppStart.tab(it, 2) }
        MediaSteps.tap(main.findViewById(R.id.abl_top), "更多")
        val profile = AppStart.started() as FragmentActivity
        val rv = all(profile.supportFragmentManager.fragments).filterIsInstance<TeacherInfoFragment>().first().requireView().findViewById<RecyclerView>(R.id.rv_dongtai)
        val adapter = rv.adapter as TeacherInfoAdapter
        assertTrue(AppStart.until { adapter.itemCount > 0 })
        val row = adapter.createViewHolder(rv, adapter.getItemViewType(0))
        // The row is bound by hand to its own view type for position 0, the inserted post.
        adapter.bindViewHolder(row, 0)
        val post = row.getView<TextView>(R.id.tv_content)!!
        // The anchor's markup is dropped, leaving the plain text. single then requires exactly one
        // clickable span that is not a URLSpan.
        assertEquals("看好贵州茅台", post.text.toString())
        (post.text as Spanned).getSpans(0, post.text.length, ClickableSpan::class.java).single { it !is URLSpan }.onClick(post)
        // Tapping the link started no page.
        assertNull(shadowOf(AppStart.app).nextStartedActivity)
    }

    @Test
    fun aProfileTurnedWithItsQuestionsTabComesBack() {
        MediaSteps.tap(learnTab().findViewById(R.id.abl_top), "更多")
        assertTrue(AppStart.until { shadowOf(AppStart.app).peekNextStartedActivity() != null })
        // The page is built from the queued intent instead of through the main page, so its
        // lifecycle can be driven step by step.
        val page = Robolectric.buildActivity(AdvisorDetailActivity::class.java, shadowOf(AppStart.app).nextStartedActivity).setup()
        assertTrue(MediaSteps.shows(page.get(), "李明远", "问答"))
        val state = Bundle() // the system rebuilds the page, its fragments through their no-argument constructors
        // The order pause, save, stop, destroy fills the bundle before the page goes away.
        page.pause().saveInstanceState(state).stop().destroy()
        // A new AdvisorDetailActivity is set up from the same intent and the saved bundle, and it
        // must show the advisor and the 问答 tab again.
        assertTrue(MediaSteps.shows(Robolectric.buildActivity(AdvisorDetailActivity::class.java, page.get().intent).setup(state).get(), "李明远", "问答"))
    }
}

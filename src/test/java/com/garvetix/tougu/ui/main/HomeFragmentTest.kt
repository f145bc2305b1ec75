/*
 * Checks what the home tab builds from the local backend, plus one case of a recycled row in its
 * feed adapter. The shows helper polls the texts and then asserts, so each check tolerates
 * responses that arrive late. The recycled-row test binds one view holder to two items of
 * different types in turn, and checks that clicks follow the item bound last.
 */
package com.garvetix.tougu.ui.main

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.appmodule.data.GuangData
import com.garvetix.tougu.adapter.HomeGuangAdapter
import com.garvetix.tougu.ui.media.advisor.AdvisorDetailActivity
import org.robolectric.Shadows.shadowOf
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.BackendLogin
import com.garvetix.tougu.Rows
import com.garvetix.tougu.weiget.dialog.comm.HomeDialog
import org.robolectric.shadows.ShadowDialog
import com.garvetix.tougu.R
import com.garvetix.tougu.data.HomeBannerData
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home tab shows the backend's banners, function grid, today's lives and the sub-tabs with their rows; a subscribed column's unread article pops up. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @After
    fun stop() = AppStart.stop()

    /** Waits (a few seconds at most) until the view shows all these texts. */
    private fun shows(view: View, vararg texts: String) {
        // 30 polls of 200 ms allow about six seconds of idling before the final assert, whose
        // message lists what the view showed.
        repeat(30) { if (!AppStart.texts(view).containsAll(texts.toList())) AppStart.idle(200) }
        assertTrue("${texts.toList()} in ${AppStart.texts(view)}", AppStart.texts(view).containsAll(texts.toList()))
    }

    @Test
    fun theHomeTabShowsTheBackendsFeed() {
        AppStart.backend()
        val main = AppStart.main()
        shows(main.findViewById(R.id.ll_function), "名师直播", "晨光研究", "实战股池", "神奇九转", "学堂", "问答")
        shows(main.findViewById(R.id.ll_live_banner), "远见价值直播间")
        val banners = main.findViewById<Banner<*, *>>(R.id.home_banner).adapter as BannerAdapter<*, *>
        // Banner data arrives after the first layout, and realCount stays 0 until it does.
        repeat(30) { if (banners.realCount == 0) AppStart.idle(200) }
        // Names are read from the adapter's data rather than from views, so the order is the one
        // the backend served.
        assertEquals(listOf("年末策略会", "价值投资入门", "投资者教育"), (0 until banners.realCount).map { (banners.getData(it) as HomeBannerData).name })
        val tabs = main.findViewById<View>(R.id.tabMagicView)
        assertEquals(listOf("动态", "快讯", "特训营", "牛股王", "精选", "问答"), AppStart.texts(tabs))
        val page = main.findViewById<View>(R.id.vp_home)
        shows(page, "李明远", "价值投资", "王晓晴")
        AppStart.tap(tabs, "精选")
        shows(page, "BK0493　　销量超预期", "银行板块估值修复可期")
        AppStart.tap(tabs, "问答")
        shows(page, "银行股现在适合长期持有吗？", "李明远")
    }

    @Test
    fun anUnreadArticleOfASubscribedColumnPopsUpOverTheHomeTab() {
        AppStart.backend("13800138077")
        // Subscribes to column 501 on the server before the main activity starts, so its unread
        // article can pop up at launch.
        BackendLogin.call("POST", "info/user/v2/subscribe", PreferenceUtil.getPreferenceByKey("token"), """{"serviceId":501,"type":1}""")
        AppStart.main()
        Rows.until({ "the home pop-up" }) { ShadowDialog.getLatestDialog() is HomeDialog<*> }
        assertTrue(AppStart.texts(ShadowDialog.getLatestDialog().window!!.decorView).containsAll(listOf("银行板块估值修复可期", "查看")))
    }

    @Test
    fun theTrainingCampTabShowsTheLatestArticleOfItsColumn() {
        AppStart.backend()
        val main = AppStart.main()
        AppStart.tap(main.findViewById(R.id.tabMagicView), "特训营")
        shows(main.findViewById(R.id.vp_home), "— 牛股王 —", "牛股王：比亚迪强势突破")
    }

    @Test
    fun aFeedRowRecycledForAnotherTypeOpensOnlyWhatItNowShows() {
        AppStart.backend()
        val main = AppStart.main()
        shows(main.findViewById(R.id.vp_home), "李明远")
        // Collects every RecyclerView under a view, depth first, so the feed list is found inside
        // the pager however deeply it is nested.
        fun lists(v: View): List<RecyclerView> = listOfNotNull(v as? RecyclerView) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList())
        val rv = lists(main.findViewById(R.id.vp_home)).first { it.adapter is HomeGuangAdapter }
        val adapter = rv.adapter as HomeGuangAdapter
        val live = adapter.getItem(0) as GuangData
        // The feed becomes a type-0 post copied from the first item plus the item itself, so the
        // two differ only in type and url.
        adapter.list = mutableListOf<Any>(live.copy(type = 0, url = "http://127.0.0.1/a.html"), live)
        adapter.notifyDataSetChanged()
        // Creates one holder of view type 3 directly, so the same holder can be bound to both
        // items.
        val row = adapter.createViewHolder(rv, 3)
        // Clears earlier activity starts so the check below sees only what this click starts.
        shadowOf(AppStart.app).clearNextStartedActivities()
        adapter.bindViewHolder(row, 0) // a plain post, then the live in the same row
        adapter.bindViewHolder(row, 1)
        row.itemView.performClick()
        // A click on the row, last bound to the original item, must start no activity.
        assertNull(shadowOf(AppStart.app).nextStartedActivity)
        adapter.bindViewHolder(row, 0) // the post again: its avatar opens the advisor, not the live
        var v = row.getView<View>(R.id.iv_img)!!
        // Climbs from the avatar to the nearest ancestor that has a click listener, since the
        // listener may sit on a container.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        // After rebinding, the post's click opens the advisor page, not what the row held at its
        // previous binding.
        assertEquals(AdvisorDetailActivity::class.java.name, shadowOf(AppStart.app).nextStartedActivity.component!!.className)
    }
}

package com.garvetix.tougu.ui.media.live

import android.view.View
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.garvetix.backend.Backend
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.Rows
import com.garvetix.tougu.ui.media.MediaSteps
import com.garvetix.tougu.R
import com.garvetix.tougu.weiget.vedio.VedioPlayerLayout
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import org.robolectric.RobolectricTestRunner

/** Job 14: the video live room from the home live strip: the stream plays, the chat, the room's intro and playback list; a room of unbought goods offers the buy prompt. */
@RunWith(RobolectricTestRunner::class)
class LiveVideoActivityTest {
    @After
    fun stop() = MediaSteps.stop()

    @Test
    fun theRoomPlaysItsStreamAndAChatMessageComesBackOverTheSocket() {
        MediaSteps.backend("13800138316")
        val main = AppStart.main()
        MediaSteps.tap(main.window.decorView, "远见价值直播间")
        val room = AppStart.started()
        assertTrue(AppStart.until { room.findViewById<VedioPlayerLayout>(R.id.live_vedio_player).url == "http://127.0.0.1:${Backend.configuredPort()}/live/101.m3u8" })
        val pager = room.findViewById<ViewPager>(R.id.live_vedio_pager)
        assertTrue(AppStart.until { pager.childCount == 3 })
        assertTrue(MediaSteps.shows(pager.getChildAt(0), "李明远", "午盘总结：指数震荡，控制仓位。"))
        assertTrue(MediaSteps.shows(pager.getChildAt(1), "投资有风险，入市需谨慎。", "专注消费与金融板块的中长期研究。"))
        assertTrue(MediaSteps.shows(pager.getChildAt(2), "远见价值直播间", "正在直播"))

        room.findViewById<EditText>(R.id.input_panel_input).setText("老师讲得好")
        room.findViewById<View>(R.id.input_panel_send).performClick()
        assertTrue(MediaSteps.shows(pager.getChildAt(0), "老师讲得好"))
    }

    @Test
    fun aRoomOfGoodsTheUserLacksOffersTheBuyPrompt() {
        MediaSteps.backend("13800138318")
        val main = AppStart.main().also { AppStart.tab(it, 2) }
        MediaSteps.tap(main.findViewById(R.id.abl_top), "远航战队")
        MediaSteps.tap(main.findViewById(R.id.abl_top), "暂无课程，前往主页")
        val team = AppStart.started()
        MediaSteps.tap(team.window.decorView, "王晓晴")
        val advisor = AppStart.started()
        MediaSteps.tap(advisor.window.decorView, "直播")
        Rows.tap(advisor.window.decorView, "2026-12-04 20:00:00") // the short-line video room's row
        val room = AppStart.started()
        MediaSteps.tap(room.window.decorView, "报名观看")
        assertTrue(AppStart.until { (ShadowDialog.getLatestDialog() as? BuyCourseDialog)?.isShowing == true })
    }
}

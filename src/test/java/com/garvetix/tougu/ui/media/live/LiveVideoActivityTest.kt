/*
 * Runs the video live room. The first test opens the room from the home strip, waits for the
 * player's stream url and the pager's three pages, checks chat, intro and room info, then sends a
 * message and finds it in the chat page. advisorLives walks 学习 → team → advisor → 直播 and
 * shortLineRoom opens one room by its row. With these, the buy test sees the prompt and an empty
 * player, grants course-pro, backs out, reopens the room and plays a replay. The last test turns
 * on small-window play and checks that back hands the player to FloatWindow.
 */
package com.garvetix.tougu.ui.media.live

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.garvetix.backend.Backend
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.Rows
import com.garvetix.tougu.ui.media.MediaSteps
import com.garvetix.tougu.R
import com.garvetix.tougu.weiget.vedio.VedioPlayerLayout
import com.garvetix.tougu.weiget.vedio.floatVp.utils.FloatWindow
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import org.robolectric.RobolectricTestRunner

/** The video live room from the home live strip: the stream plays, the chat, the room's intro and playback list; a room of unbought goods plays nothing and offers the buy prompt, once bought its replays play; the small window takes the player on back. */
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
        // The url carries Backend.configuredPort(), so the check follows the local backend's port.
        assertTrue(AppStart.until { room.findViewById<VedioPlayerLayout>(R.id.live_vedio_player).url == "http://127.0.0.1:${Backend.configuredPort()}/live/101.m3u8" })
        val pager = room.findViewById<ViewPager>(R.id.live_vedio_pager)
        // Waits for all three pages to be attached before reading them by index 0 to 2.
        assertTrue(AppStart.until { pager.childCount == 3 })
        assertTrue(MediaSteps.shows(pager.getChildAt(0), "李明远", "午盘总结：指数震荡，控制仓位。"))
        assertTrue(MediaSteps.shows(pager.getChildAt(1), "投资有风险，入市需谨慎。", "专注消费与金融板块的中长期研究。"))
        assertTrue(MediaSteps.shows(pager.getChildAt(2), "远见价值直播间", "正在直播"))

        room.findViewById<EditText>(R.id.input_panel_input).setText("老师讲得好")
        room.findViewById<View>(R.id.input_panel_send).performClick()
        assertTrue(MediaSteps.shows(pager.getChildAt(0), "老师讲得好"))
    }

    /** 学习 → 远航战队 → 王晓晴 → 直播: the advisor's lives, the short-line video room (goods course-pro) among them. */
    private fun advisorLives(phone: String): Activity {
        MediaSteps.backend(phone)
        val main = AppStart.main().also { AppStart.tab(it, 2) }
        // Both taps search only inside abl_top, so matching text elsewhere on the tab is not hit.
        MediaSteps.tap(main.findViewById(R.id.abl_top), "远航战队")
        MediaSteps.tap(main.findViewById(R.id.abl_top), "暂无课程，前往主页")
        val team = AppStart.started()
        MediaSteps.tap(team.window.decorView, "王晓晴")
        val advisor = AppStart.started()
        MediaSteps.tap(advisor.window.decorView, "直播")
        return advisor
    }

    /** The short-line video room, from its row among the advisor's lives. */
    private fun shortLineRoom(advisor: Activity): Activity {
        // Rows.tap picks the row in the advisor's live list by its time text.
        Rows.tap(advisor.window.decorView, "2026-12-04 20:00:00")
        return AppStart.started()
    }

    @Test
    fun aRoomOfGoodsTheUserLacksPlaysNothingAndOffersTheBuyPromptItsReplaysPlayOnceBought() {
        val phone = "13800138318"
        val advisor = advisorLives(phone)
        var room = shortLineRoom(advisor)
        MediaSteps.tap(room.findViewById(R.id.live_vedio_indicator), "回放")
        Rows.text(room.findViewById(R.id.live_vedio_pager), "第一讲 放量突破") // the list has come
        MediaSteps.tap(room.window.decorView, "报名观看")
        // The cast makes sure the showing dialog is the buy prompt and not some other dialog.
        assertTrue(AppStart.until { (ShadowDialog.getLatestDialog() as? BuyCourseDialog)?.isShowing == true })
        // A null or empty url shows that nothing was set to play.
        assertTrue(room.findViewById<VedioPlayerLayout>(R.id.live_vedio_player).url.isNullOrEmpty())

        // The grant changes only the backend. The open room keeps what it was first told, so the
        // test leaves it and opens it again.
        Backend.get().grant(phone, "course-pro")
        // The dialog is dismissed first so that the back key goes to the room.
        ShadowDialog.getLatestDialog().dismiss()
        room.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // The advisor activity stayed under the room, so the row can be tapped again from it.
        room = shortLineRoom(advisor)
        MediaSteps.tap(room.findViewById(R.id.live_vedio_indicator), "回放")
        Rows.tap(room.findViewById(R.id.live_vedio_pager), "第一讲 放量突破")
        // Only the path is checked; the host and port are the local backend's.
        assertTrue(AppStart.until { room.findViewById<VedioPlayerLayout>(R.id.live_vedio_player).url.endsWith("/vod/903.mp4") })
    }

    @Test
    fun withTheSmallWindowOnBackHandsThePlayingStreamToTheFloatingWindow() {
        MediaSteps.backend("13800138317")
        // Robolectric reports the overlay permission as granted, so a floating window may be
        // shown.
        ShadowSettings.setCanDrawOverlays(true)
        val main = AppStart.main()
        MediaSteps.tap(main.window.decorView, "远见价值直播间")
        val room = AppStart.started()
        val player = room.findViewById<VedioPlayerLayout>(R.id.live_vedio_player)
        assertTrue(AppStart.until { player.url.endsWith("/live/101.m3u8") })
        MediaSteps.tap(room.findViewById(R.id.live_vedio_pager), "更多")
        // Checking smallPlayCb in the more dialog is what makes back move the player to the small
        // window.
        ShadowDialog.getLatestDialog().findViewById<CheckBox>(R.id.smallPlayCb).performClick()

        room.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(room.isFinishing && FloatWindow.get().isShowing)
        // The same player object now reports isSmallWindow and keeps the same stream url.
        assertTrue(player.isSmallWindow && player.url.endsWith("/live/101.m3u8"))
        player.findViewById<View>(R.id.floatCloseImg).performClick() // the small window's close
        AppStart.idle(500)
        // After the close click and an idle, FloatWindow.get() must return null.
        assertNull(FloatWindow.get())
    }
}

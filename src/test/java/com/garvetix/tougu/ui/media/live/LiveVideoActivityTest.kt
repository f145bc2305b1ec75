package com.garvetix.tougu.ui.media.live

import android.view.View
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.weiget.vedio.VedioPlayerLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 14: the video live room from the home live strip: the stream plays, the chat, the room's intro and playback list. */
@RunWith(RobolectricTestRunner::class)
class LiveVideoActivityTest {
    @After
    fun stop() = AppStart.stop()

    @Test
    fun theRoomPlaysItsStreamAndAChatMessageComesBackOverTheSocket() {
        AppStart.backend("13800138316")
        val main = AppStart.main()
        AppStart.tap(main.window.decorView, "远见价值直播间")
        val room = AppStart.next()
        AppStart.idle(1500)
        assertEquals("http://127.0.0.1/live/101.m3u8", room.findViewById<VedioPlayerLayout>(R.id.live_vedio_player).url)
        val pager = room.findViewById<ViewPager>(R.id.live_vedio_pager)
        val pages = (0 until pager.childCount).map { AppStart.texts(pager.getChildAt(it)) }
        assertTrue(pages[0].containsAll(listOf("李明远", "午盘总结：指数震荡，控制仓位。")))
        assertTrue(pages[1].containsAll(listOf("投资有风险，入市需谨慎。", "专注消费与金融板块的中长期研究。")))
        assertTrue(pages[2].containsAll(listOf("远见价值直播间", "正在直播")))

        room.findViewById<EditText>(R.id.input_panel_input).setText("老师讲得好")
        room.findViewById<View>(R.id.input_panel_send).performClick()
        AppStart.idle(2000)
        assertTrue(AppStart.texts(pager.getChildAt(0)).contains("老师讲得好"))
    }
}

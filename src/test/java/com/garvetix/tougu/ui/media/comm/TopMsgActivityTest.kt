/*
 * Opens the text room with "live-vip" granted and waits for the pinned-message bar cl_broadcast.
 * It checks the bar carries the pinned message, then that clicking it opens a 置顶消息 screen showing
 * that message and its sender's name.
 */
package com.garvetix.tougu.ui.media.comm

import android.view.View
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.ui.media.MediaSteps
import com.garvetix.tougu.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The room's pinned message shows over the chat and opens in full with its sender. */
@RunWith(RobolectricTestRunner::class)
class TopMsgActivityTest {
    @After
    fun stop() = MediaSteps.stop()

    @Test
    fun thePinnedMessageOpensWithItsSender() {
        MediaSteps.backend("13800138318", "live-vip")
        val main = AppStart.main()
        MediaSteps.tap(main.window.decorView, "趋势擒龙图文直播")
        val room = AppStart.started()
        // until is needed because the bar may be added only after the room has started.
        assertTrue(AppStart.until { room.findViewById<View>(R.id.cl_broadcast) != null })
        val pinned = room.findViewById<View>(R.id.cl_broadcast)
        assertTrue(MediaSteps.shows(pinned, "东方财富成交额放大，券商板块走强。"))
        pinned.performClick()
        val top = AppStart.started()
        assertTrue(MediaSteps.shows(top, "置顶消息", "东方财富成交额放大，券商板块走强。", "王晓晴"))
    }
}

package com.garvetix.tougu.ui.media.live

import com.garvetix.tougu.AppStart
import com.garvetix.tougu.ui.media.MediaSteps
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 王牌直播室 from the home grid lists the rooms with their advisors (their latest messages scroll by); a follow there turns the row to 已关注. */
@RunWith(RobolectricTestRunner::class)
class LiveListActivityTest {
    @After
    fun stop() = MediaSteps.stop()

    @Test
    fun theRoomsListShowsEachRoomWithItsAdvisor() {
        MediaSteps.backend("13800138314")
        val main = AppStart.main()
        MediaSteps.tap(main.window.decorView, "王牌直播室")
        val list = AppStart.started()
        assertTrue(MediaSteps.shows(list, "王牌直播室", "远见价值直播间", "每个交易日盘中解读市场热点。", "李明远", "趋势擒龙图文直播", "王晓晴"))

        MediaSteps.tap(list.window.decorView, "+关注")
        assertTrue(MediaSteps.shows(list, "已关注"))
    }
}

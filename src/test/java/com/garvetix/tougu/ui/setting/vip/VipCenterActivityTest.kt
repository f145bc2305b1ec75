package com.garvetix.tougu.ui.setting.vip

import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.stockpool.Taps.dialog
import com.garvetix.tougu.ui.stockpool.Taps.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The VIP centre, from the home VIP button of a VIP member (goods level 2). */
@RunWith(RobolectricTestRunner::class)
class VipCenterActivityTest {
    private val phone = "13800138028"

    @After
    fun stop() = AppStart.stop()

    private fun openVipCentre(): VipCenterActivity {
        AppStart.backend(phone).grant(phone, "vip")
        val main = AppStart.main()
        main.findViewById<android.view.View>(R.id.shortVipGp).performClick()
        AppStart.idle(1500)
        return AppStart.next() as VipCenterActivity
    }

    @Test
    fun theVipButtonOpensTheCentreWithItsTabs() {
        val centre = openVipCentre()
        val shown = AppStart.texts(centre)
        assertTrue(shown.toString(), shown.containsAll(listOf("VIP会员", "直播", "投研", "股池", "课程", "特训营", "趋势擒龙图文直播")))
        tap(centre, "股池")
        assertTrue(AppStart.texts(centre).containsAll(listOf("实战股池", "比亚迪")))
    }

    /** 课程's 全部课程 page keeps its category header (beside the 进阶课 tab title) when the tab is shown again. */
    @Test
    fun theCourseTabKeepsItsCategoryHeaderWhenShownAgain() {
        val centre = openVipCentre()
        tap(centre, "课程")
        assertTrue(AppStart.texts(centre).containsAll(listOf("全部课程", "量价战法进阶")))
        assertEquals(2, AppStart.texts(centre).count { it == "进阶课" })
        tap(centre, "股池")
        tap(centre, "课程")
        assertTrue(AppStart.texts(centre).contains("量价战法进阶"))
        assertEquals(2, AppStart.texts(centre).count { it == "进阶课" })
    }

    /** The 特训营 tab subscribes one camp within the VIP service's quota; the next one gets the quota prompt. */
    @Test
    fun theCampTabSubscribesWithinTheQuotaAndPromptsPastIt() {
        val centre = openVipCentre()
        tap(centre, "特训营")
        assertTrue(AppStart.texts(centre).containsAll(listOf("进取", "成长", "（2）")))
        tap(centre, "+订阅")
        assertTrue(dialog().toString(), dialog().any { it.startsWith("订阅成功后") })
        ShadowDialog.getLatestDialog().dismiss()
        assertEquals(listOf("已订阅", "+订阅"), AppStart.texts(centre).filter { it == "已订阅" || it == "+订阅" })

        tap(centre, "+订阅")
        assertTrue(dialog().toString(), "已订阅的数量已达上限" in dialog())
    }
}

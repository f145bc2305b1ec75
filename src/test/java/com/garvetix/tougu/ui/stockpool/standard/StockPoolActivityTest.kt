package com.garvetix.tougu.ui.stockpool.standard

import androidx.recyclerview.widget.RecyclerView
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.setting.vip.VipCenterActivity
import com.garvetix.tougu.ui.stockpool.Taps
import com.garvetix.tougu.ui.stockpool.Taps.tap
import com.garvetix.tougu.ui.stockpool.personal.PersonalActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 25: the standard pool (盈股池) and the personal pool (私人定制), from the VIP centre's 股池 tab. */
@RunWith(RobolectricTestRunner::class)
class StockPoolActivityTest {
    private val phone = "13800138025"

    @After
    fun stop() = AppStart.stop()

    @Test
    fun theCentrePoolsOpenTheStandardAndThePersonalPool() {
        AppStart.backend(phone).grant(phone, "vip")
        val main = AppStart.main()
        main.findViewById<android.view.View>(R.id.shortVipGp).performClick()
        AppStart.idle(1500)
        val centre = AppStart.next() as VipCenterActivity
        tap(centre, "股池")
        val pools = Taps.find(centre.window.decorView, "实战股池")!!.parent.parent.parent as RecyclerView

        pools.scrollToPosition(2)
        AppStart.idle(500)
        tap(centre, "盈股池")
        val standard = AppStart.next()
        assertEquals(StockPoolActivity::class.java, standard.javaClass)
        assertTrue(AppStart.texts(standard).containsAll(listOf("盈股池", "中长线价值标的", "李明远", "贵州茅台", "招商银行")))

        pools.scrollToPosition(4)
        AppStart.idle(500)
        tap(centre, "私人定制")
        val personal = AppStart.next()
        assertEquals(PersonalActivity::class.java, personal.javaClass)
        assertTrue(AppStart.texts(personal).containsAll(listOf("12月12日", "消费", "五粮液", "金融", "中国平安", "资产配置投资组合-策略研报")))
    }
}

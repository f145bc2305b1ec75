package com.garvetix.tougu.ui.stockpool.vipstockpool

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.R
import com.garvetix.tougu.Rows
import com.garvetix.tougu.ui.stockpool.Taps.dialog
import com.garvetix.tougu.ui.stockpool.Taps.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The VIP stock pool, from the home tile 实战股池. */
@RunWith(RobolectricTestRunner::class)
class VipStockActivityTest {
    private val phone = "13800138024"

    @After
    fun stop() = AppStart.stop()

    /** The pool auth routing: without the pool's goods the tile asks to buy; with them it opens the pool and its history. */
    @Test
    fun thePoolTileAsksToBuyWithoutTheGoodsAndOpensThePoolWithThem() {
        val backend = AppStart.backend(phone)
        val main = AppStart.main()
        tap(main, "实战股池", R.id.icoView)
        assertTrue(dialog().toString(), "如果您需要查看该内容" in dialog())
        assertNull(AppStart.nextOrNull())
        ShadowDialog.getLatestDialog().dismiss()

        backend.grant(phone, "vip")
        tap(main, "实战股池", R.id.icoView)
        val pool = AppStart.next()
        assertEquals(VipStockActivity::class.java, pool.javaClass)
        val shown = AppStart.texts(pool)
        assertTrue(shown.toString(), shown.containsAll(listOf("投顾团队精选的实战标的", "比亚迪", "东方财富")))
        // a stock that left the pool is not listed (it shows only in the 近期战绩 strip of best records)
        assertFalse("隆基绿能" in AppStart.texts(pool.findViewById<RecyclerView>(R.id.rv_stock2)))

        // a pool of the tabs whose goods the user lacks answers with the study panel
        tap(pool, "短线王")
        assertTrue("开通服务后可查看股池" in AppStart.texts(pool))

        tap(pool, "实战股池")
        tap(pool, "历史记录 >")
        val history = AppStart.next()
        assertTrue("东方财富" in AppStart.texts(history))
        // the day a stock left the pool, one row further down
        history.findViewById<RecyclerView>(R.id.rv_stock).scrollToPosition(1)
        AppStart.idle(500)
        assertTrue(AppStart.texts(history).toString(), "隆基绿能" in AppStart.texts(history))
        // 跟踪: from its selection day (2026-11-10) to the day it left (2026-12-05)
        assertEquals("25", Rows.row(history.window.decorView, "隆基绿能").findViewById<TextView>(R.id.tv_follow).text.toString())
    }

    /** A stock added to the watch list from the pool is the one marked added, though another row was opened before the answer. */
    @Test
    fun theAddedStockIsMarkedThoughAnotherRowOpenedBeforeTheAnswer() {
        val backend = AppStart.backend(phone)
        val main = AppStart.main()
        backend.grant(phone, "vip")
        tap(main, "实战股池", R.id.icoView)
        val list = AppStart.next().findViewById<RecyclerView>(R.id.rv_stock2)
        fun icon(name: String) = shadowOf(Rows.row(list, name).findViewById<ImageView>(R.id.iv_optional).background).createdFromResId
        assertEquals(R.mipmap.stock_add, icon("比亚迪"))
        Rows.row(list, "比亚迪").findViewById<View>(R.id.ll_optional).performClick()
        Rows.row(list, "东方财富").findViewById<View>(R.id.ll_expand).performClick()
        Rows.until({ "比亚迪 marked added" }) { icon("比亚迪") == R.mipmap.stock_remove }
        assertEquals(R.mipmap.stock_add, icon("东方财富"))
    }
}

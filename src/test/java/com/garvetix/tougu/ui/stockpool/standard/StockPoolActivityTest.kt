package com.garvetix.tougu.ui.stockpool.standard

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.garvetix.backend.Backend
import com.garvetix.tougu.BackendLogin
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.skill.change.NineTurnMainActivity
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Jobs 25 and 27: an open stock pool lists its stocks; a locked indicator prompts a user with no entitlement to buy. */
@RunWith(RobolectricTestRunner::class)
class StockPoolActivityTest {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun login() {
        BackendLogin.login(Backend.start(), "13800138302")
    }

    @After
    fun stopBackend() {
        Backend.stop()
    }

    private fun idle() {
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    @Test
    fun openPoolListsItsStocks() {
        StockPoolActivity.toUserAction(app, StockPoolActivity.PAGE_STOCK_POOL, 1201, "盈股池")
        val activity = Robolectric.buildActivity(StockPoolActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(View.VISIBLE, list.visibility)
        assertTrue(list.adapter!!.itemCount > 0)
    }

    @Test
    fun lockedNineTurnPromptsToBuy() {
        NineTurnMainActivity.toTurnPage(app)
        val activity = Robolectric.buildActivity(NineTurnMainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        val locked = activity.findViewById<View>(R.id.main_nine_turn_no_permission)
        assertEquals(View.VISIBLE, locked.visibility)
        locked.performClick()
        idle()
        assertTrue(ShadowDialog.getLatestDialog() is BuyCourseDialog && ShadowDialog.getLatestDialog().isShowing)
    }
}

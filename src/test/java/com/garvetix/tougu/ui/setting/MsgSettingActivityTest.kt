/*
 * Tests the 消息推送 page under tab 4. The test reads the page's first switch, turns it off, and then
 * checks for off both in the account settings the backend returns and after the page is opened
 * again.
 */
package com.garvetix.tougu.ui.setting

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.appmodule.view.OnOffView
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.BackendLogin
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.account.AccountSteps
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** 我的 → 消息推送: the switches come from the account, and a change is written back and read again. */
@RunWith(RobolectricTestRunner::class)
class MsgSettingActivityTest {

    @After
    fun stop() = AccountSteps.stop()

    /**
     * The row is looked up again on each call, so the view that is currently bound is the one
     * read. The call fails at once if the first row is not 消息通知.
     */
    private fun pushSwitch(page: Activity): OnOffView {
        val row = page.findViewById<RecyclerView>(R.id.rv_setting).getChildAt(0)
        assertEquals("消息通知", row.findViewById<android.widget.TextView>(R.id.tv_name).text.toString())
        return row.findViewById(R.id.switch_push)
    }

    @Test
    fun aPushSwitchTurnedOffStaysOff() {
        AccountSteps.backend("13800138002")
        val main = AppStart.main()
        AppStart.tab(main, 4)
        AccountSteps.tap(main, "消息推送")
        val page = AppStart.started()
        // For this account isDefOff starts false.
        assertFalse(pushSwitch(page).isDefOff)

        pushSwitch(page).performClick()
        // Gives the click's write time to reach the backend before the switch and the stored
        // settings are checked.
        AppStart.idle(1500)
        assertTrue(pushSwitch(page).isDefOff)
        // The settings JSON must hold the push key with value 0.
        assertTrue(BackendLogin.call("GET", "info/user/v2/acUser/settings", AccountSteps.token(), null)
            .contains("\"push\":{\"key\":\"push\",\"value\":0}"))

        // A freshly opened page must read the off state back from the account.
        AccountSteps.tap(main, "消息推送")
        assertTrue(pushSwitch(AppStart.started()).isDefOff)
    }
}

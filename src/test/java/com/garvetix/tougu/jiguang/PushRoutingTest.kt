/*
 * Checks where tapping a push notification leads. tapPush finishes every activity to imitate a
 * closed app. It then builds the extras JSON that the push service reads and passes it to
 * JPushMsgService.onNotifyMessageOpened. opened() polls Robolectric's record of started activities
 * until the routed page appears. Each test starts the backend for its own phone number and the
 * main screen first, and stop() shuts the backend down after every test.
 */
package com.garvetix.tougu.jiguang

import android.app.Activity
import android.content.Intent
import cn.jpush.android.api.NotificationMessage
import com.garvetix.applibs.AppManager
import com.garvetix.tougu.AppStart
import com.garvetix.tougu.Rows
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.main.MainActivity
import com.garvetix.tougu.ui.stockpool.imitate.ImitateActivity
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A tapped push starts MainActivity, which asks app/v1/messageCenter/auth and routes by the push's action. */
@RunWith(RobolectricTestRunner::class)
class PushRoutingTest {
    @After
    fun stop() = AppStart.stop()

    /** The app is closed; the user taps a push of this message. */
    private fun tapPush(action: Int, messageId: Int, parameter: String): Activity {
        AppManager.get().finishAllActivity()
        // message_id goes in as a string and follow_up_action as a number. action_parameter is
        // itself a JSON text.
        val extras = JSONObject().put("follow_up_action", action).put("message_id", "$messageId").put("action_parameter", parameter)
        JPushMsgService().onNotifyMessageOpened(AppStart.app, NotificationMessage().apply { notificationExtras = extras.toString() })
        return AppStart.next()
    }

    /** The page that the app opens once the auth check has answered. */
    private fun opened(): Intent {
        var started: Intent? = null
        // nextStartedActivity removes the intent it returns, so each opened() call waits for a new
        // page.
        Rows.until({ "a page opened" }) { started = shadowOf(AppStart.app).nextStartedActivity; started != null }
        return started!!
    }

    @Test
    fun aPushOpensThePageOfItsActionWhenTheContentIsOpen() {
        AppStart.backend("13800138001")
        AppStart.main()
        // The tap first brings up MainActivity; the routed page follows only after the auth
        // request answers.
        assertTrue(tapPush(1, 5002, """{"actionUrl":"http://127.0.0.1/news/1001"}""") is MainActivity)
        val web = opened()
        assertEquals(AppWebActivity::class.java.name, web.component?.className)
        assertEquals("http://127.0.0.1/news/1001", web.getStringExtra("url"))

        // Action 20 leads to ImitateActivity both with an empty actionUrl and with only a
        // stockName.
        tapPush(20, 5005, """{"actionUrl":""}""")
        assertEquals(ImitateActivity::class.java.name, opened().component?.className)
        tapPush(20, 5005, """{"stockName":"贵州茅台"}""")
        assertEquals(ImitateActivity::class.java.name, opened().component?.className)
    }

    @Test
    fun aPushOfUnboughtContentShowsTheBuyPrompt() {
        AppStart.backend("13800138002")
        AppStart.main()
        // Clearing the recorded dialogs keeps an earlier dialog from satisfying the wait below.
        ShadowDialog.reset()
        tapPush(1, 5004, """{"actionUrl":"http://127.0.0.1/news/1006"}""")
        Rows.until({ "the buy prompt" }) { ShadowDialog.getLatestDialog() is BuyCourseDialog }
        // Showing the buy prompt starts no page.
        assertNull(shadowOf(AppStart.app).nextStartedActivity)
    }
}

package com.garvetix.tougu.jiguang

import android.app.Activity
import android.content.Intent
import cn.jpush.android.api.NotificationMessage
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.tougu.ui.comm.web.AppWebActivity
import com.garvetix.tougu.ui.main.MainActivity
import com.garvetix.tougu.ui.message.MessageHelper
import com.garvetix.tougu.weiget.dialog.BuyCourseDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A tapped push is stored for MainActivity, which hands it to the message centre's routing. */
@RunWith(RobolectricTestRunner::class)
class PushRoutingTest {

    @Test
    fun openedPushIsStoredAndStartsMain() {
        val app = RuntimeEnvironment.getApplication()
        val message = NotificationMessage().apply {
            notificationExtras = """{"follow_up_action":1,"message_id":"42","action_parameter":"{\"actionUrl\":\"https://h/news\"}"}"""
        }
        JPushMsgService().onNotifyMessageOpened(app, message)

        assertEquals(1, PreferenceUtil.getPreferenceByKeyInt("follow_up_action"))
        assertEquals(42, PreferenceUtil.getPreferenceByKeyInt("pushAuth"))
        assertEquals("{\"actionUrl\":\"https://h/news\"}", PreferenceUtil.getPreferenceByKey("action_parameter"))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun messageCentreRoutesByAuth() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        PreferenceUtil.putPreference("token", "token-1")

        // auth 1: the stored push parameter names the page.
        PreferenceUtil.putPreference("action_parameter", "{\"actionUrl\":\"https://h/news\"}")
        MessageHelper.jumpActivity(activity, null, 1, null, 1)
        assertEquals("https://h/news", shadowOf(activity).nextStartedActivity.getStringExtra("url"))
        assertEquals("", PreferenceUtil.getPreferenceByKey("action_parameter"))

        // auth 2: the parameter is itself the web page.
        MessageHelper.jumpActivity(activity, null, 1, "https://h/web", 2)
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(AppWebActivity::class.java.name, web.component?.className)
        assertEquals("https://h/web", web.getStringExtra("url"))

        // auth 0: not bought, the buy prompt.
        MessageHelper.jumpActivity(activity, null, 1, null, 0)
        assertTrue(ShadowDialog.getLatestDialog() is BuyCourseDialog)
    }
}

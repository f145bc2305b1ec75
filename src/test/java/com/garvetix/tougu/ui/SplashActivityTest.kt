package com.garvetix.tougu.ui

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.garvetix.applibs.AppManager
import com.garvetix.applibs.until.SpUtils
import com.garvetix.applibs.view.NoScrollViewPager
import com.garvetix.backend.Backend
import com.garvetix.tougu.R
import com.garvetix.tougu.ui.main.MainActivity
import com.garvetix.tougu.ui.setting.protocol.ProtocolActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Job 1: the launcher's splash leads to the main screen, which asks for the privacy consent first. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun startBackend() {
        Backend.start()
        // a first start: no consent stored (the stores and the activity stack are process-wide)
        SpUtils.encode("isShowAgreeDialog", false)
        // the device's id, which Robolectric's settings table lacks (consent reads it for push)
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f2c8e0a91b3d476")
    }

    @After
    fun stopBackend() {
        AppManager.get().finishAllActivity()
        Backend.stop()
    }

    private fun idle(millis: Long) {
        repeat((millis / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Splash → (2 s) → MainActivity, as the manifest's launcher starts it. */
    private fun startMain(): Activity {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        idle(2500)
        assertTrue(splash.isFinishing)
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    @Test
    fun theConsentLinksOpenTheLegalPagesAndKeepTheDialog() {
        startMain()
        val consent = ShadowDialog.getLatestDialog()
        val content = consent.findViewById<TextView>(R.id.agreement_content)
        val text = content.text as Spanned
        val pages = text.getSpans(0, text.length, ClickableSpan::class.java)
            .sortedBy { text.getSpanStart(it) }
            .map {
                it.onClick(content)
                val opened = shadowOf(app).nextStartedActivity
                assertEquals(ProtocolActivity::class.java.name, opened.component!!.className)
                opened.getIntExtra("pageType", -1)
            }
        assertEquals(listOf(4, 3, 2), pages)
        assertTrue(consent.isShowing)
        assertFalse(SpUtils.decodeBoolean("isShowAgreeDialog", false))
    }

    }

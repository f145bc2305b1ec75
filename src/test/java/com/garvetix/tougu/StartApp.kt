package com.garvetix.tougu

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.garvetix.backend.Backend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The start command (not a test: its name keeps it out of the default test run):
 *   mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the backend replacement (stubs/server) on this machine, starts the manifest's launcher
 * activity in Robolectric, lets the splash run out, answers the privacy consent with "agree" the
 * way a first-time user does, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        Backend.start()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // the device's id, which Robolectric's settings table lacks (consent reads it for push)
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f2c8e0a91b3d476")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(launcher, launch).setup().get()
        show("launcher ${launcher.simpleName}", splash, null)

        settle(3)
        val next: Intent = shadowOf(app).nextStartedActivity
            ?: error("the splash started nothing")
        @Suppress("UNCHECKED_CAST")
        val mainClass = Class.forName(next.component!!.className) as Class<Activity>
        val main = Robolectric.buildActivity(mainClass, next).setup().get()
        settle(3)
        val consent = ShadowDialog.getLatestDialog()
        if (consent != null && consent.isShowing) {
            show("dialog", main, consent)
            consent.findViewById<View>(R.id.agreement_ok).performClick()
            println("-> agree")
            settle(5)
        }
        show(mainClass.simpleName, main, null)
        Backend.stop()
    }

    /** Runs the main looper (timers included) for about this many seconds while replies come in. */
    private fun settle(seconds: Int) {
        repeat(seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
    }

    private fun show(title: String, activity: Activity, dialog: Dialog?) {
        println("==== $title")
        val root = dialog?.window?.decorView ?: activity.window.decorView
        texts(root).forEach { println("  $it") }
    }

    private fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        if (view is TextView) return listOf(view.text.toString().trim()).filter { it.isNotEmpty() }
        if (view !is ViewGroup) return emptyList()
        // a pager shows only its current page (the others are laid out beside it)
        val shown = (0 until view.childCount).map { view.getChildAt(it) }
            .filter { view !is ViewPager || it.left == view.scrollX }
        return shown.flatMap { texts(it) }
    }
}

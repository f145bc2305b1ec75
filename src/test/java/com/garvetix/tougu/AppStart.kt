package com.garvetix.tougu

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.garvetix.applibs.AppManager
import com.garvetix.applibs.until.NetworkUtils
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.applibs.until.SpUtils
import com.garvetix.appmodule.netty.stock.StockManager
import com.garvetix.backend.Backend
import com.garvetix.backend.Store
import com.google.gson.JsonObject
import com.garvetix.tougu.ui.main.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Test helper: runs the program from its start as a user does (launcher → splash → main screen → 同意),
 * against the backend replacement, and follows the pages that the app itself starts.
 */
object AppStart {
    val app: android.app.Application get() = ApplicationProvider.getApplicationContext()

    /** Starts the backend replacement; with a phone, that user is signed in (its token stored) before the start. */
    fun backend(phone: String? = null): Backend {
        // frames come with the host's clock, as a display's do: the home tab's endless animations don't run away with it
        ShadowChoreographer.setPaused(true)
        // the quote socket is a static too: a new start connects anew, as a new process does
        StockManager.getInstance().disconnect()
        val backend = Backend.start()
        // a fresh install: the preference file and the token-expiry latch outlive the test's application
        PreferenceUtil.clearAllPreferen()
        com.garvetix.appmodule.net.until.TokenUtils.holder.reset()
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f2c8e0a91b3d476")
        // the device's network state reaches the app's receiver, as the system's sticky broadcast does
        NetworkUtils.registerReceiver(app).onReceive(app, Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        if (phone != null) BackendLogin.login(backend, phone)
        return backend
    }

    /** The running backend replacement's records, by collection: a test adds to them, or reads what the app sent. */
    @Suppress("UNCHECKED_CAST")
    fun records(): Map<String, MutableList<JsonObject>> =
        Store::class.java.getDeclaredField("data").apply { isAccessible = true }.get(Backend.get().store) as Map<String, MutableList<JsonObject>>

    fun stop() {
        AppManager.get().finishAllActivity()
        Backend.stop()
        // the app keeps its preferences in a static, which outlives the test: the next one starts signed out
        PreferenceUtil.clearAllPreferen()
    }

    /** Launcher → splash (2 s) → MainActivity; a first start answers the privacy dialog with 同意 (after consent(dialog), what the user does on it first). */
    fun main(consent: (android.app.Dialog) -> Unit = {}): MainActivity {
        SpUtils.encode("isShowAgreeDialog", false)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        Robolectric.buildActivity(launcher, launch).setup()
        idle(2500)
        Rows.until({ "the splash started the main page" }) { shadowOf(app).peekNextStartedActivity() != null }
        val main = next() as MainActivity
        Rows.until({ "the consent dialog" }) { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.also(consent)?.findViewById<View>(R.id.agreement_ok)?.performClick()
        idle(1500)
        // the home tab has its first answers (banners, function grid), however slow the machine
        Rows.until({ "the home tab's banners and tiles" }) {
            ((main.findViewById<com.youth.banner.Banner<*, *>>(R.id.home_banner)?.adapter as? com.youth.banner.adapter.BannerAdapter<*, *>)?.realCount ?: 0) > 0 &&
                texts(main.findViewById<View>(R.id.ll_function)).size > 1
        }
        return main
    }

    /** Taps a bottom tab (0 首页 … 4 我的) through the tab view's own click listener. */
    fun tab(main: Activity, index: Int) {
        val ids = intArrayOf(R.id.main_tab_one, R.id.main_tab_two, R.id.main_tab_three, R.id.main_tab_four, R.id.main_tab_five)
        main.findViewById<View>(ids[index]).performClick()
        idle(1000)
    }

    /** Builds the activity that the app started last, with the app's own intent; null if it started none. */
    fun nextOrNull(): Activity? {
        val intent = shadowOf(app).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val c = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(c, intent).setup().get()
        idle(1000)
        return activity
    }

    fun next(): Activity = nextOrNull() ?: error("the app started no activity")

    /** next(), once the app has started a page. */
    fun started(): Activity {
        until { shadowOf(app).peekNextStartedActivity() != null }
        return next()
    }

    /** Runs the app until the condition holds, as a user waits for a page (replies come on other threads); false after about 15 s. */
    fun until(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) return false
            idle(100)
        }
        return true
    }

    fun signedIn(): Boolean = !PreferenceUtil.getPreferenceByKey("token").isNullOrEmpty()

    /** Runs the main looper (timers included) while the backend's replies come in. */
    fun idle(millis: Long) {
        repeat((millis / 100).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** The texts a user sees under a view: visible TextViews, a pager's current page only. */
    fun texts(view: View): List<String> {
        // one frame drawn, as a screen does, so that pagers finish scrolling to their current page
        val root = view.rootView
        if (root.width > 0 && root.height > 0) root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
        return shown(view)
    }

    private fun shown(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        if (view is TextView) return listOf(view.text.toString().trim()).filter { it.isNotEmpty() }
        if (view !is ViewGroup) return emptyList()
        return (0 until view.childCount).map { view.getChildAt(it) }
            .filter { view !is ViewPager || it.left == view.scrollX }
            .flatMap { shown(it) }
    }

    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /** Taps the shown text under a view, through the nearest view (it or a parent) that listens for taps. */
    fun tap(root: View, text: String) {
        fun find(v: View): View? = if (v.visibility != View.VISIBLE) null
            else if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        var found: View? = null
        Rows.until({ "\"$text\" shown" }) { found = find(root); found != null } // once the backend has answered
        var v = found!!
        while (!v.hasOnClickListeners()) v = v.parent as? View ?: error("\"$text\" takes no tap")
        v.performClick()
        idle(1000)
    }

    /** Runs the action; the app's own end (System.exit) is caught, and its status returned (null: none). */
    fun exitStatus(action: () -> Unit): Int? {
        var status: Int? = null
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(code: Int) {
                status = code
                throw SecurityException("exit $code")
            }
        })
        try {
            action()
        } catch (e: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }
        return status
    }
}

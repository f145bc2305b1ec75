package com.garvetix.tougu.ui.media

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garvetix.applibs.until.PreferenceUtil
import com.garvetix.appmodule.net.until.TokenUtils
import com.garvetix.appmodule.netty.msg.MsgManager
import com.garvetix.backend.Backend
import com.garvetix.tougu.AppStart
import org.robolectric.Shadows.shadowOf

/**
 * Test helper for the media jobs: AppStart's steps, waiting for what the user waits for (the backend's
 * replies come in on real threads, so a loaded machine takes longer), and the statics that outlive a
 * test (stored preferences, the token handler, the message socket) reset as a new process has them.
 */
object MediaSteps {
    fun backend(phone: String, vararg goods: String): Backend {
        PreferenceUtil.clearAllPreferen()
        TokenUtils.holder.reset()
        return AppStart.backend(phone).also { b -> goods.forEach { b.grant(phone, it) } }
    }

    fun stop() {
        AppStart.stop()
        MsgManager.getInstance().disconnect()
        PreferenceUtil.clearAllPreferen()
        TokenUtils.holder.reset()
    }

    /** Runs the app's looper until the condition holds; false after about 15 s. */
    fun until(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) return false
            AppStart.idle(100)
        }
        return true
    }

    /** Whether the view comes to show all these texts. */
    fun shows(view: View, vararg texts: String): Boolean = until { AppStart.texts(view).containsAll(texts.toList()) }

    fun shows(page: Activity, vararg texts: String): Boolean = shows(page.window.decorView, *texts)

    /** AppStart.tap, once a view under root holds the text (as AppStart.tap looks for it). */
    fun tap(root: View, text: String) {
        fun holds(v: View): Boolean = v.visibility == View.VISIBLE &&
            (v is TextView && v.text.toString() == text || v is ViewGroup && (0 until v.childCount).any { holds(v.getChildAt(it)) })
        until { holds(root) }
        AppStart.tap(root, text)
    }

    /** AppStart.next, once the app has started a page. */
    fun next(): Activity {
        until { shadowOf(AppStart.app).peekNextStartedActivity() != null }
        return AppStart.next()
    }
}

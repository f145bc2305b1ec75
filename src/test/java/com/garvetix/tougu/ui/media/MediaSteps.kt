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

    /** Whether the view comes to show all these texts. */
    fun shows(view: View, vararg texts: String): Boolean = AppStart.until { AppStart.texts(view).containsAll(texts.toList()) }

    fun shows(page: Activity, vararg texts: String): Boolean = shows(page.window.decorView, *texts)

    /** AppStart.tap, once a view under root holds the text (as AppStart.tap looks for it). */
    fun tap(root: View, text: String) {
        fun holds(v: View): Boolean = v.visibility == View.VISIBLE &&
            (v is TextView && v.text.toString() == text || v is ViewGroup && (0 until v.childCount).any { holds(v.getChildAt(it)) })
        AppStart.until { holds(root) }
        AppStart.tap(root, text)
    }
}

package com.garvetix.tougu.ui.stockpool

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garvetix.tougu.AppStart
import org.robolectric.shadows.ShadowDialog

/** Test helper: a user's tap on a text the screen shows, taken by the nearest view around it that listens for clicks. */
object Taps {
    fun find(v: View, text: String): View? {
        if (v.visibility != View.VISIBLE) return null
        if (v is TextView && v.text.toString().trim() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Taps the text; with target, the view of that id in the text's item (a grid tile's own click view). */
    fun tap(activity: Activity, text: String, target: Int = 0) {
        val shown = find(activity.window.decorView, text) ?: error("'$text' is not shown: ${AppStart.texts(activity)}")
        var v: View? = if (target != 0) (shown.parent as View).findViewById(target) else shown
        while (target == 0 && v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        AppStart.idle(1500)
    }

    /** The texts of the dialog on top, if one shows. */
    fun dialog(): List<String> =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { AppStart.texts(it.window!!.decorView) } ?: emptyList()
}

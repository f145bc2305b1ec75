package com.garvetix.tougu

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Test helper: finds what a user sees by its text, as a view or as the list row that holds it, once the backend has answered. */
object Rows {
    /** Runs the app until the condition holds (the backend's replies come on other threads: up to 15 s of real time). */
    fun until(what: () -> String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) error("never: ${what()}")
            AppStart.idle(100)
            Thread.sleep(50)
        }
    }

    fun text(root: View, text: String): TextView {
        var found: TextView? = null
        until({ "\"$text\" shown in ${AppStart.texts(root)}" }) {
            found = find(root) { it is TextView && it.isShown && it.text.toString() == text } as TextView?
            found != null
        }
        return found!!
    }

    /** The list row (RecyclerView item) that shows this text. */
    fun row(root: View, text: String): View {
        var v: View = text(root, text)
        while (v.parent !is RecyclerView) v = v.parent as View
        return v
    }

    /** Taps the text as a user does: the nearest view around it that answers a tap. */
    fun tap(root: View, text: String) {
        var v: View = text(root, text)
        while (!v.hasOnClickListeners() && v.parent !is RecyclerView) v = v.parent as View
        if (!v.hasOnClickListeners()) v = find(v) { it.hasOnClickListeners() } ?: error("\"$text\" answers no tap") // a row's tap target beside its text
        v.performClick()
        AppStart.idle(1000)
    }

    private fun find(v: View, p: (View) -> Boolean): View? {
        if (p(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), p)?.let { return it }
        return null
    }
}

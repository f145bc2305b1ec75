/*
 * Shows a full-screen popup with a title and description, inflated once and shared through a
 * lazily created singleton. show posts the display to a main-looper handler after an optional
 * delay, and dismiss cancels pending posts before closing the popup.
 */
package com.garvetix.applibs.widget

import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.garvetix.applib.R
import com.garvetix.applibs.AppAppliction

class PermissionDescHelper private constructor() {
    private var popWindow: PopupWindow? = null
    private var rootView: View? = null
    private var titleTxt: TextView? = null
    private var descTxt: TextView? = null

    private val handler: Handler

    init {
        val mainLooper = Looper.getMainLooper()
        handler = Handler(mainLooper)

        rootView = LayoutInflater.from(AppAppliction.appliction).inflate(R.layout.pop_permission, null, false)

        popWindow = PopupWindow(rootView!!, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        popWindow?.isOutsideTouchable = false

        titleTxt = rootView?.findViewById(R.id.titleTxt)
        descTxt = rootView?.findViewById(R.id.descTxt)
    }

    /**
     * With the default 300 ms delay the popup appears later on the main thread; a delay of 0 or
     * less shows it at once on the calling thread.
     */
    fun show(view: View, title: String, desc: String, delay: Long = 300) {
        if (delay > 0) {
            handler.postDelayed({
                showPop(view, title, desc)
            }, delay)
        } else {
            showPop(view, title, desc)
        }
    }

    private fun showPop(view: View, title: String, desc: String) {
        // PopupWindow ignores showAtLocation while already showing, so dismissing first lets a
        // repeat call re-show with new text and anchor.
        if (popWindow?.isShowing == true) {
            popWindow?.dismiss()
        }

        titleTxt?.text = title
        descTxt?.text = desc
        popWindow?.showAtLocation(view, Gravity.CENTER, 0, 0)
    }

    fun dismiss() {
        // Clearing queued callbacks stops a still-delayed show from reopening the popup after
        // dismiss.
        handler.removeCallbacksAndMessages(null)
        popWindow?.dismiss()
    }

    companion object {
        val instance: PermissionDescHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PermissionDescHelper()
        }
    }
}

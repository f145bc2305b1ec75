@file:JvmName("RxViewKt")

package com.garvetix.appmodule.rxviews

import android.os.SystemClock
import android.view.View

fun View?.setOnAntiShakeClickListener(intervalMillis: Long = 500L, listener: (View) -> Unit) {
    // Captured per call, so each listener keeps its own timer; elapsedRealtime ignores wall-clock
    // changes.
    var lastClickTime = 0L
    this?.setOnClickListener {
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastClickTime >= intervalMillis) {
            listener(it)
            // Updated only when a click passes, so ignored clicks don't extend the wait.
            lastClickTime = currentTime
        }
    }
}

package com.garvetix.applibs.until

import android.os.SystemClock
import android.view.View

/**
 * The click listener behind the pages' setOnAntiShakeClickListener (BaseFragment, CustomActivity): a click passes
 * only when intervalMillis have gone by since the last one that passed.
 */
fun antiShakeClick(view: View?, intervalMillis: Long = 500L, click: (View) -> Unit) {
    var lastClickTime = 0L
    view?.setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= intervalMillis) {
            lastClickTime = now
            click(it)
        }
    }
}

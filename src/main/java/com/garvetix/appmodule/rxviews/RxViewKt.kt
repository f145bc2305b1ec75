@file:JvmName("RxViewKt")

package com.garvetix.appmodule.rxviews

import android.view.View
import com.garvetix.applibs.until.antiShakeClick

// Each call keeps its own timer (elapsedRealtime, so wall-clock changes don't matter); an ignored click doesn't
// extend the wait. The pages' member forms (BaseFragment, CustomActivity) share the same listener.
fun View?.setOnAntiShakeClickListener(intervalMillis: Long = 500L, listener: (View) -> Unit) =
    antiShakeClick(this, intervalMillis, listener)

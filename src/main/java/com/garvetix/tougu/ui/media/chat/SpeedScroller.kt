/*
 * A smooth scroller that moves four times slower than the default because it multiplies the
 * per-pixel time by 4. A scroll that would take 100 ms takes 400 ms.
 */
package com.garvetix.tougu.ui.media.chat

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class SpeedScroller(private val recyclerView: RecyclerView, context: Context):
    LinearSmoothScroller(context) {

    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return super.calculateSpeedPerPixel(displayMetrics) * 4
    }
}

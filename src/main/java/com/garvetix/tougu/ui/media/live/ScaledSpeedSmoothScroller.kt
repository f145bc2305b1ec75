/*
 * A LinearSmoothScroller whose time per pixel is four times the default, so a smooth scroll over
 * the same distance lasts four times as long.
 */
package com.garvetix.tougu.ui.media.live

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class ScaledSpeedSmoothScroller(private val recyclerView: RecyclerView, context: Context?) :
    LinearSmoothScroller(context) {
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        return super.calculateSpeedPerPixel(displayMetrics) * 4  // 每像素耗时变为 4 倍，滚动变慢
    }
}

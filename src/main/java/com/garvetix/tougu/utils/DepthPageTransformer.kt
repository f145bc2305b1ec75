package com.garvetix.tougu.utils

import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Position 0 is the centered page, -1 is one page to the left, and 1 is one page to the right.
 */
class DepthPageTransformer : ViewPager.PageTransformer {
    private val MIN_SCALE = 1f
    override fun transformPage(view: View, position: Float) {
        val pageWidth = view.width
        when {
            position < -1 -> // (-∞,-1)
            // This page is way off-screen to the left.
                view.alpha = 0f
            position <= 0 -> {
                // [-1,0]
                view.alpha = 1f
                // Use the default slide transition
                view.translationX = 0f
            }
            position <= 1 -> {
                // (0,1]
                // Fade the page out.
                view.alpha = 1 - position

                // Counteract the default slide transition
                view.translationX = pageWidth * -position
                // Scale factor between MIN_SCALE and 1 (not applied to the page)
                val scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position))
            }
            else -> // (1,+∞)
            // This page is way off-screen to the right.
                view.alpha = 0f
        }
    }
}

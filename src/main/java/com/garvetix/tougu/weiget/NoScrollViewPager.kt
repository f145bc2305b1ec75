/*
 * ViewPager that always declines to intercept touch events, leaving gestures to child views first.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class NoScrollViewPager(context: Context) : ViewPager(context) {
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }
}

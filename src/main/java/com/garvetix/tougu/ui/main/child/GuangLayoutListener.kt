/*
 * After the list's next layout pass, stores its total vertical scroll range as the fragment's
 * height and reports it to the host.
 */
package com.garvetix.tougu.ui.main.child

import android.view.ViewTreeObserver

class GuangLayoutListener(private val fragment: ChildGuangFragment):ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() { //3，移除view的监听器
        // Removes itself first, so each registration runs once.
        fragment.getBaseRv()?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        fragment.height = fragment.getBaseRv()!!.computeVerticalScrollRange()
        // A zero range falls back to 1000.
        if (fragment.height == 0) {
            fragment.height = 1000
        }
        if (!fragment.isfirst) {
            fragment.onHeightChange?.changeHeight(fragment.height, fragment.position)
        }
        // Position 0 reports even on the first load, when isfirst blocks the check above.
        if (fragment.position == 0) {
            fragment.onHeightChange?.changeHeight(fragment.height, fragment.position)
        }
        fragment.isfirst = false

    }

}

/*
 * Moves the activity's ViewPager forward one page per run while its mIsAutoLoop flag is set,
 * holding the activity by weak reference; after onDestroy every run does nothing.
 */
package com.garvetix.tougu.ui

import androidx.viewpager.widget.ViewPager
import com.garvetix.tougu.R
import java.lang.ref.WeakReference

class AutoLoopTask(pager: GuiActivity) : Runnable {
    private var reference: WeakReference<GuiActivity>? = null

    init {
        reference = WeakReference<GuiActivity>(pager)
    }

    fun onDestroy() {
        reference?.clear()
        reference = null
    }

    override fun run() {
        val guiActivity: GuiActivity? = reference?.get()
        val pager = guiActivity?.findViewById<ViewPager>(R.id.gui_pager)
        if (guiActivity != null && pager != null && guiActivity.mIsAutoLoop) {
            val index = pager.currentItem
            // At page index 2 it hands over to toNext instead of advancing; otherwise it
            // smooth-scrolls one page and calls postRun.
            if (index == 2) {
                guiActivity.toNext()
            } else {
                pager.setCurrentItem(index + 1, true)
                guiActivity.postRun()
            }
        }
    }
}

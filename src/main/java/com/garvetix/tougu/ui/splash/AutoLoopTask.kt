/*
 * Runnable that moves the guide ViewPager forward one page per run and reschedules itself through
 * the activity's postRun. It holds the activity only weakly, and after onDestroy clears that
 * reference any later run does nothing. Runs also do nothing while mIsAutoLoop is false.
 */
package com.garvetix.tougu.ui.splash

import androidx.viewpager.widget.ViewPager

import com.garvetix.tougu.R

import java.lang.ref.WeakReference

/**
 * 描述：定时任务Task
 */
class AutoLoopTask(pager: GuiActivity) : Runnable {

    private var reference: WeakReference<GuiActivity>? = WeakReference(pager)

    fun onDestroy() {
        reference?.clear()
        reference = null
    }

    override fun run() {
        val pager = reference?.get()
        if (pager != null) {
            if (pager.findViewById<ViewPager>(R.id.gui_pager) != null && pager.mIsAutoLoop) {
                // From item 0 one run moves to 1 and posts again, the next moves to 2, and the run
                // at item 2 calls toNext and does not reschedule.
                if (pager.findViewById<ViewPager>(R.id.gui_pager).currentItem == 2) {
                    pager.toNext()
                } else {
                    val currentItem = pager.findViewById<ViewPager>(R.id.gui_pager).currentItem + 1
                    pager.findViewById<ViewPager>(R.id.gui_pager).setCurrentItem(currentItem, true)
                    pager.postRun()
                }
            }
        }

    }

}

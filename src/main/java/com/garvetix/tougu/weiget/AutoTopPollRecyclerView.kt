/*
 * Runs one Runnable that posts itself again every 2 s while running is set. start() drops any
 * pending step before posting a new one, and stop() clears the flag and the queue. Detaching
 * removes the post but keeps the flag, so attaching again resumes the loop.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A short list (chat lines, comments) that moves up by one row every few seconds until stop().
 */
class AutoTopPollRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var running = false

    private val stepTask = object : Runnable {
        override fun run() {
            if (running) {
                // Steps by the first visible child's height; an empty list moves 0 but keeps
                // rescheduling.
                smoothScrollBy(0, getChildAt(0)?.height ?: 0)
                postDelayed(this, STEP_DELAY)
            }
        }
    }

    fun start() {
        stop()
        running = true
        postDelayed(stepTask, STEP_DELAY)
    }

    fun stop() {
        running = false
        removeCallbacks(stepTask)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (running) postDelayed(stepTask, STEP_DELAY)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(stepTask)
    }

    companion object {
        private const val STEP_DELAY = 2000L
    }
}

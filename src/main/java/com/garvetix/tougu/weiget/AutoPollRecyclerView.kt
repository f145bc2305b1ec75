/*
 * Runs two separate loops, each a Runnable that posts itself again on the view's queue while its
 * own flag is set. start/stop and start1/stop1 set or clear a flag and drop the pending post.
 * Detaching removes both posts but keeps the flags, so attaching again resumes whichever loop was
 * on.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A list that scrolls by itself: start() glides it on slowly, start1() moves it on by one row
 * every few seconds. The adapter gives a long, repeating item count for an endless loop.
 */
class AutoPollRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var running = false
    private var stepRunning = false

    private val glideTask = object : Runnable {
        override fun run() {
            if (running) {
                // Moves 2 px on each axis every 16 ms; a layout manager that scrolls on one axis
                // only ignores the other.
                scrollBy(2, 2)
                postDelayed(this, GLIDE_DELAY)
            }
        }
    }

    private val stepTask = object : Runnable {
        override fun run() {
            if (stepRunning) {
                // Steps by the first visible child's height; with no children it moves 0 but still
                // posts again.
                smoothScrollBy(0, getChildAt(0)?.height ?: 0)
                postDelayed(this, STEP_DELAY)
            }
        }
    }

    fun start() {
        // Clearing first keeps a repeated start() from queueing a second copy, which would double
        // the speed.
        stop()
        running = true
        postDelayed(glideTask, GLIDE_DELAY)
    }

    fun stop() {
        running = false
        removeCallbacks(glideTask)
    }

    fun start1() {
        stop1()
        stepRunning = true
        postDelayed(stepTask, STEP_DELAY)
    }

    fun stop1() {
        stepRunning = false
        removeCallbacks(stepTask)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(glideTask)
        removeCallbacks(stepTask)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (running) postDelayed(glideTask, GLIDE_DELAY)
        if (stepRunning) postDelayed(stepTask, STEP_DELAY)
    }

    companion object {
        private const val GLIDE_DELAY = 16L
        private const val STEP_DELAY = 3000L
    }
}

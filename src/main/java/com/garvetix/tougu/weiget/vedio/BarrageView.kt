/*
 * Runs each added text leftward across the view at a fixed pixel speed, one linear ObjectAnimator
 * per text, and stacks texts on rows that cycle top to bottom. The animators are kept in one
 * shared list so pause(), resume() and clearAll() act on every text in flight; when an animator
 * ends it takes itself out of that list and removes its view. The started flag also makes a text
 * added while paused start paused, so it waits at the right edge.
 */
package com.garvetix.tougu.weiget.vedio

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import com.garvetix.tougu.R

/**
 * The player's bullet comments: each added text runs from the right edge to the left on one of
 * a few rows, and is removed when it has gone past. pause() holds them, resume() lets them run on.
 */
class BarrageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Animators still in flight; each entry removes itself from this list in its end listener.
     */
    private val running = mutableListOf<ObjectAnimator>()
    private var started = true
    private var nextRow = 0

    fun isStart(): Boolean = started

    fun addItemView(text: String, decorate: ((TextView) -> Unit)? = null) {
        val holder = DefaultBarrageViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_barrage, this, false)
        )
        val item = holder.itemView
        holder.barrageTxt?.text = text
        holder.barrageTxt?.let { decorate?.invoke(it) }
        addView(item)
        item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        val rowHeight = item.measuredHeight + ROW_GAP
        // Row count is how many rows of this text's height fit, e.g. view height 200 and row
        // height 48 give 4 rows; before the view is laid out its height is 0, so every text goes
        // on the top row.
        val rows = if (height > 0 && rowHeight > 0) maxOf(1, height / rowHeight) else 1
        // nextRow cycles through the rows, e.g. with 4 rows the fifth text goes back to row 0 at
        // translationY 0.
        item.translationY = ((nextRow++ % rows) * rowHeight).toFloat()
        val from = width.toFloat()
        val to = -item.measuredWidth.toFloat()
        val anim = ObjectAnimator.ofFloat(item, View.TRANSLATION_X, from, to)
        anim.interpolator = LinearInterpolator()
        // The distance is the view width plus the text width, so every text moves at the same
        // speed: width 600 and text 150 give 750 px / 0.15 = 5000 ms; the floor of 1 ms covers a
        // view and text both 0 wide.
        anim.duration = ((from - to) / SPEED_PX_PER_MS).toLong().coerceAtLeast(1L)
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                running.remove(anim)
                removeView(item)
            }
        })
        running.add(anim)
        anim.start()
        // Started first and then paused, so a text added while paused sits at the right edge until
        // resume().
        if (!started) anim.pause()
    }

    fun pause() {
        started = false
        running.forEach { it.pause() }
    }

    fun resume() {
        started = true
        running.forEach { it.resume() }
    }

    fun clearAll() {
        // cancel() also calls onAnimationEnd, which removes the animator from running, so the loop
        // goes over a copy of the list.
        running.toList().forEach { it.cancel() }
        running.clear()
        removeAllViews()
        // Row counting starts again from the top for texts added after clearing.
        nextRow = 0
    }

    /**
     * Stopping every animator on detach keeps none of them running on a view that is no longer
     * shown.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clearAll()
    }

    companion object {
        private const val ROW_GAP = 8
        private const val SPEED_PX_PER_MS = 0.15f
    }
}

/*
 * Page-wise snapping for a RecyclerView: findSnapView picks the visible child at a multiple of row
 * times column nearest the start padding, calculateDistanceToFinalSnap returns the scroll that
 * moves it onto that padding, and findTargetSnapPosition picks a page start from the first visible
 * position and the fling direction. The chained setters change the page size all three use.
 */
package com.garvetix.appmodule.snaphelper

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Snaps a RecyclerView page by page, a page being row * column items: scrolling stops with the
 * first item of a page at the start edge, and a fling moves one page in its direction.
 */
class GridPagerSnapHelper : SnapHelper() {

    private var row = 1
    private var column = 1

    /**
     * Clamped to at least 1 so the modulo below never divides by zero, e.g. when a setter is given
     * 0.
     */
    private val pageSize: Int
        get() = Math.max(1, row * column)

    fun setRow(row: Int): GridPagerSnapHelper {
        this.row = row
        return this
    }

    fun setColumn(column: Int): GridPagerSnapHelper {
        this.column = column
        return this
    }

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val out = IntArray(2)
        if (layoutManager.canScrollHorizontally()) {
            // Positive means the item sits past the start padding and the list must scroll
            // forward, e.g. left 300 with padding 16 gives 284.
            out[0] = layoutManager.getDecoratedLeft(targetView) - layoutManager.paddingLeft
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = layoutManager.getDecoratedTop(targetView) - layoutManager.paddingTop
        }
        return out
    }

    /**
     * The visible first item of a page that lies closest to the start edge.
     */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        var snapView: View? = null
        var closest = Int.MAX_VALUE
        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            // With pageSize 8 only positions 0, 8, 16 and so on qualify; if none is visible, null
            // is returned and no snap happens.
            if (layoutManager.getPosition(child) % pageSize != 0) continue
            val distance = Math.abs(startOffset(layoutManager, child))
            if (distance < closest) {
                closest = distance
                snapView = child
            }
        }
        return snapView
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val itemCount = layoutManager.itemCount
        if (itemCount == 0) return RecyclerView.NO_POSITION
        var first = RecyclerView.NO_POSITION
        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i) ?: continue
            val position = layoutManager.getPosition(child)
            if (first == RecyclerView.NO_POSITION || position < first) first = position
        }
        if (first == RecyclerView.NO_POSITION) return RecyclerView.NO_POSITION
        // A zero velocity counts as backward, so the list stays on the current page.
        val forward = if (layoutManager.canScrollHorizontally()) velocityX > 0 else velocityY > 0
        // E.g. pageSize 8, first visible 11: pageStart 8, forward target 16, otherwise 8; with 14
        // items a target of 16 is clamped to 13.
        val pageStart = first - first % pageSize
        val target = if (forward) pageStart + pageSize else pageStart
        return Math.min(target, itemCount - 1)
    }

    private fun startOffset(layoutManager: RecyclerView.LayoutManager, child: View): Int {
        return if (layoutManager.canScrollHorizontally()) {
            layoutManager.getDecoratedLeft(child) - layoutManager.paddingLeft
        } else {
            layoutManager.getDecoratedTop(child) - layoutManager.paddingTop
        }
    }
}

/*
 * Adds gaps between RecyclerView items along one direction, with separate gaps before the first
 * item and after the last. Sizes are given in dp and converted to pixels once in the constructor,
 * and getItemOffsets then reads only those pixel values.
 */
package com.garvetix.tougu.weiget

import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.garvetix.tougu.utils.DisplayUtil

class LinearLayoutDecoration : RecyclerView.ItemDecoration {
    private var spacing = 0
    private var orientation = LinearLayout.VERTICAL
    private var firstSpacing = 0
    private var endSpacing = 0

    /**
     * firstSpacing defaults to spacing, and endSpacing defaults to the resolved firstSpacing. So
     * (8) gives 8dp everywhere, and (8, VERTICAL, 16) gives 16dp before the first and after the
     * last item, with 8dp between items.
     */
    constructor(spacing: Int, orientation: Int = LinearLayout.VERTICAL, firstSpacing: Int? = null, endSpacing: Int? = null) : super() {
        this.spacing = DisplayUtil.dpToPxInt(spacing)
        this.orientation = orientation
        this.firstSpacing = if (firstSpacing == null) this.spacing else DisplayUtil.dpToPxInt(firstSpacing)
        this.endSpacing = if (endSpacing == null) this.firstSpacing else DisplayUtil.dpToPxInt(endSpacing)
    }

    /**
     * Only the first item gets leading space, and every item gets trailing space: spacing after
     * ordinary items, endSpacing after the last. Example with 3 items: position 2 gives 3 - 2 ==
     * 1, so it takes endSpacing. Horizontal mode applies the same rule to left and right.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemCount = if (parent.adapter == null) 0 else parent.adapter!!.itemCount
        if (orientation == LinearLayout.VERTICAL) {
            outRect.top = if (parent.getChildAdapterPosition(view) == 0) firstSpacing else 0
            if (itemCount - parent.getChildAdapterPosition(view) == 1) {
                outRect.bottom = endSpacing
            } else {
                outRect.bottom = spacing
            }
        } else {
            outRect.left = if (parent.getChildAdapterPosition(view) == 0) firstSpacing else 0
            if (itemCount - parent.getChildAdapterPosition(view) == 1) {
                outRect.right = endSpacing
            } else {
                outRect.right = spacing
            }
        }
    }

}

/*
 * Sets horizontal offsets for RecyclerView items. Each item gets the small gap on its left and
 * right, except adapter positions 2 and 3, whose facing sides get the large gap. Both sizes come
 * from dimension resources, or stay 5 and 20 pixels when no context is given.
 */
package com.garvetix.tougu.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garvetix.tougu.R

/**
 * Horizontal item spacing; positions 2 and 3 get a wider gap between them.
 */
class StockDivider(mContext: Context?) : RecyclerView.ItemDecoration() {

    private var mDividerHeight = 5
    private var mDivider = 20

    init {
        mDividerHeight = mContext?.resources?.getDimension(R.dimen.dimen_5px)?.toInt()?: 5
        mDivider = mContext?.resources?.getDimension(R.dimen.dimen_20px)?.toInt()?: 20
    }
    override fun getItemOffsets(outRect: Rect,
                                view: View,
                                parent: RecyclerView,
                                state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // With the defaults, items 2 and 3 end up 40 pixels apart (20 + 20) instead of the usual
        // 10 (5 + 5).
        if (position == 2 || position == 3) {
            if (position == 2) {
                outRect.set(mDividerHeight, 0, mDivider, 0)
            } else if (position == 3) {
                outRect.set(mDivider, 0 , mDividerHeight, 0)
            }
        }else{
            outRect.set(mDividerHeight, 0 , mDividerHeight, 0)
        }
    }
}

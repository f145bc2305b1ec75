/*
 * A RecyclerView that claims every touch it receives: it stops any nested scroll, stops parents
 * from intercepting, and then runs normal RecyclerView handling.
 */
package com.garvetix.tougu.weiget.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class CoordinatorRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    constructor(context: Context, attr: AttributeSet, style: Int) : super(context, attr, style)


    override fun onTouchEvent(e: MotionEvent?): Boolean {
        stopNestedScroll()
        requestDisallowInterceptTouchEvent(true)
        when (e?.action) {
        }
        super.onTouchEvent(e)
        // Returning true whatever super returned keeps the rest of the gesture coming to this
        // view.
        return true
    }

}

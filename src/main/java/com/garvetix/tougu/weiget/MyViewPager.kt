/*
 * A ViewPager that keeps its parent from taking horizontal swipes but lets vertical drags go to
 * the parent. The paging decision itself stays with ViewPager.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class MyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var mStartX: Float = 0.toFloat()
    private var mStartY: Float = 0.toFloat()


    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mStartX = event.x
                mStartY = event.y
                /* 禁止父View拦截事件 */
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val endX = event.x
                val endY = event.y
                val distanceX = Math.abs(endX - mStartX)
                val distanceY = Math.abs(endY - mStartY)

                // Mostly sideways motion keeps the parent locked out; otherwise the parent may
                // intercept, for example to scroll vertically. Equal distances count as vertical.
                if (distanceX > distanceY) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Lifts the block when the gesture ends, so the next gesture starts without it.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.onInterceptTouchEvent(event)
    }
}

/*
 * A NestedScrollView that stops claiming a gesture once the gesture moves more sideways than up or
 * down, so horizontal swipes reach its children.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.widget.NestedScrollView

class MyVerticalScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : NestedScrollView(context, attrs) {

    private var mStartX = 0f
    private var mStartY = 0f

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        val curX = event.x
        val curY = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mStartX = curX
                mStartY = curY
            }
            MotionEvent.ACTION_MOVE -> {
                // For a move of 30 px across and 10 px down the test is true, and the children
                // keep the gesture. Equal distances fall through to normal scrolling.
                if (Math.abs(curX - mStartX) > Math.abs(curY - mStartY)) {
                    return false//水平处理
                }
            }
        }
        return super.onInterceptTouchEvent(event)
    }
}

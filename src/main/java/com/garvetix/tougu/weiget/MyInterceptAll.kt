/*
 * A LinearLayout that intercepts every touch event, so its children never receive touches and this
 * layout handles them itself.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout

class MyInterceptAll @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return true//充当底层布局，处理
    }

}

package com.garvetix.tougu.weiget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * A root layout that tells its listener when the soft keyboard opens or closes, taken from the
 * change of its own height (the window resizes for the keyboard).
 */
class MyConstrainLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    interface OnSoftListener {
        fun close()
        fun open(width: Int, height: Int)
    }

    private var softListener: OnSoftListener? = null

    fun setSoftListener(listener: OnSoftListener?) {
        softListener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (oldh == 0 || oldw != w) return
        // A drop of more than a quarter of the height is the keyboard coming up.
        if (oldh - h > oldh / 4) {
            softListener?.open(w, h)
        } else if (h - oldh > h / 4) {
            softListener?.close()
        }
    }
}

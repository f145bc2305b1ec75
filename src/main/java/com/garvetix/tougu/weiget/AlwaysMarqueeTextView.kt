/*
 * Sets up the marquee once, in init.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A one-line text that keeps scrolling (marquee) without needing focus.
 */
class AlwaysMarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // -1 repeats the marquee without limit.
        marqueeRepeatLimit = -1
        isSelected = true
    }

    /**
     * Always reporting focus keeps the marquee running when another view takes focus.
     */
    override fun isFocused(): Boolean = true
}

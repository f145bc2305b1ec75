/*
 * Converts dp sizes to pixels with the screen density, truncating, and sets them on the inherited
 * indicatorConfig through its chained setters. At density 3, for example, a bar is 18 px wide, 42
 * px when selected, 9 px high, with 12 px gaps.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.youth.banner.indicator.RectangleIndicator

/**
 * The banners' page indicator: short rounded bars, the current one longer and white.
 */
class MyRectangleIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RectangleIndicator(context, attrs) {

    init {
        val dp = resources.displayMetrics.density
        indicatorConfig
            .setNormalWidth((6 * dp).toInt())
            .setSelectedWidth((14 * dp).toInt())
            .setHeight((3 * dp).toInt())
            .setRadius((2 * dp).toInt())
            .setIndicatorSpace((4 * dp).toInt())
            .setNormalColor(Color.parseColor("#80FFFFFF"))
            .setSelectedColor(Color.WHITE)
    }
}

/*
 * Overrides both selection callbacks: the superclass runs first, then the typeface is switched to
 * bold or back to normal, using the default font family.
 */
package com.garvetix.tougu.weiget

import android.content.Context
import android.graphics.Typeface
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * A tab title that turns bold while its page is selected.
 */
open class MySimplePagerTitleView(context: Context?) : SimplePagerTitleView(context) {

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        // Set after super so it is applied last.
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }
}

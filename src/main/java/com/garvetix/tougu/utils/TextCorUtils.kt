/*
 * Colors a TextView's text by the sign of a number: positive uses the up color, negative the down
 * color, and zero the equal color. Each color is resolved from resources once, on first use,
 * through AppAppliction.appliction. That must be set by then, or the !! throws.
 */
package com.garvetix.tougu.utils

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garvetix.applibs.AppAppliction
import com.garvetix.tougu.R

/**
 * TextView color utils
 */
object TextCorUtils {

    val upCor: Int by lazy{ ContextCompat.getColor(AppAppliction.appliction!!, R.color.up_color) }

    val equalCor: Int by lazy{ ContextCompat.getColor(AppAppliction.appliction!!, R.color.equal_color) }

    val downCor: Int by lazy{ ContextCompat.getColor(AppAppliction.appliction!!, R.color.down_color) }

    fun setColor(tv: TextView?, stat: Int) {
        if(stat > 0) {
            tv?.setUpColor()
        }else if (stat < 0) {
            tv?.setDownColor()
        }else{
            tv?.setEqualColor()
        }
    }

    /**
     * NaN fails both comparisons and gets the equal color, as does -0.0.
     */
    fun setColor(tv: TextView?, vale: Double) {
        if(vale > 0) {
            tv?.setUpColor()
        }else if (vale < 0) {
            tv?.setDownColor()
        }else{
            tv?.setEqualColor()
        }
    }

    fun setColors(tv: TextView?, cor: Int) {
        tv?.setTextColor(cor)
    }

    fun TextView.setUpColor() {
        setTextColor(upCor)
    }

    fun TextView.setDownColor() {
        setTextColor(downCor)
    }

    fun TextView.setEqualColor() {
        setTextColor(equalCor)
    }
}

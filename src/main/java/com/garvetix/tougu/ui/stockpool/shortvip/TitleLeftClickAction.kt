/*
 * Wraps a nullable click listener as a (View) -> Unit; a null listener ignores clicks.
 */
package com.garvetix.tougu.ui.stockpool.shortvip

import android.view.View

class TitleLeftClickAction(private val menuClick: View.OnClickListener?) :
        (View) -> Unit {
    override fun invoke(it: View) {
        menuClick?.onClick(it)
    }

}

package com.garvetix.tougu.ui.account.self

import android.view.View

/**
 * Click listener that does nothing.
 */
internal object SelfInfoPageViewEmptyClick : View.OnClickListener {
    /**
     * Setting this makes the view clickable, but every tap is ignored.
     */
    override fun onClick(it: View?) {}
}

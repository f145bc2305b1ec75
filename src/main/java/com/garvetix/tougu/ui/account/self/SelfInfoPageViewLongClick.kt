package com.garvetix.tougu.ui.account.self

import android.view.View

/**
 * Consumes long clicks without doing anything.
 */
internal object SelfInfoPageViewLongClick : View.OnLongClickListener {
    override fun onLongClick(it: View?): Boolean {
        // Returning true consumes the long press, so no click or context menu follows.
        return true
    }
}

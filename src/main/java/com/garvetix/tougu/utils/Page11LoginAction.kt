/*
 * Opens ImitateActivity with user action 1, using only the context; no banner data is passed.
 */
package com.garvetix.tougu.utils

import android.content.Context
import com.garvetix.tougu.ui.stockpool.imitate.ImitateActivity

internal class Page11LoginAction(private val context: Context) : (() -> Unit) {
    override fun invoke() {
        ImitateActivity.toUserAction(
            context,
            1
        )
    }
}

/*
 * Opens the page reached through NineTurnMainActivity.toTurnPage; it needs only a context and no
 * banner data.
 */
package com.garvetix.tougu.utils

import android.content.Context
import com.garvetix.tougu.ui.skill.change.NineTurnMainActivity

internal class Page8Action(
    private val context: Context
) : (() -> Unit) {
    override fun invoke() {
        NineTurnMainActivity.toTurnPage(context)
    }
}

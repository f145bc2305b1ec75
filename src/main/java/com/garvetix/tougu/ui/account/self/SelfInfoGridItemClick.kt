package com.garvetix.tougu.ui.account.self

import android.view.View
import com.garvetix.tougu.data.GridData

/**
 * Forwards the click to the grid item's own click handler.
 */
internal class SelfInfoGridItemClick(private val item: GridData) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        // The tapped view is passed on unchanged to the item's own handler.
        item.click.invoke(it)
    }
}

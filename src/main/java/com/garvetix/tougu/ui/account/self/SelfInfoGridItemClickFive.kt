package com.garvetix.tougu.ui.account.self

import android.view.View
import com.garvetix.tougu.data.GridData

/**
 * Forwards the click to the grid item's own click handler.
 */
internal class SelfInfoGridItemClickFive(private val item: GridData) :
    Function1<View, Unit> {
    override fun invoke(view: View) {
        // Passes the tapped view unchanged to the handler held by the item.
        item.click.invoke(view)
    }
}

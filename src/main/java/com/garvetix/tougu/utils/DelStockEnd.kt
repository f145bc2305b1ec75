package com.garvetix.tougu.utils

import com.garvetix.tougu.ui.main.MainViewModel

/**
 * Pairs with DelStockStart. A null viewModel skips dismissal.
 */
internal class DelStockEnd(private val viewModel: MainViewModel?) :
        (() -> Unit) {
    override fun invoke() {
        viewModel?.dissDialog()
    }
}

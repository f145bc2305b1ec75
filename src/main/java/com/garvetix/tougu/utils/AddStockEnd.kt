package com.garvetix.tougu.utils

import com.garvetix.tougu.ui.main.MainViewModel

/**
 * Pairs with AddStockStart. A null viewModel skips dismissal.
 */
internal class AddStockEnd(private val viewModel: MainViewModel?) :
        (() -> Unit) {
    override fun invoke() {
        viewModel?.dissDialog()
    }
}

package com.garvetix.tougu.utils

import com.garvetix.tougu.ui.main.MainViewModel

/**
 * Pairs with ToStockMyDelShowLoading. A null viewModel skips dismissal.
 */
internal class ToStockMyDelHideLoading(private val viewModel: MainViewModel?) :
        (() -> Unit) {
    override fun invoke() {
        viewModel?.dissDialog()
    }
}

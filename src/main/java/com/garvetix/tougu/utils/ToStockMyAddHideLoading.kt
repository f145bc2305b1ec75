package com.garvetix.tougu.utils

import com.garvetix.tougu.ui.main.MainViewModel

/**
 * Pairs with ToStockMyAddShowLoading. A null viewModel skips dismissal.
 */
internal class ToStockMyAddHideLoading(private val viewModel: MainViewModel?) :
        (() -> Unit) {
    override fun invoke() {
        viewModel?.dissDialog()
    }
}

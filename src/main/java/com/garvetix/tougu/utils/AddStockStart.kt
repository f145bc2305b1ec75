/*
 * Start step of adding a stock: shows the view model's dialog, which AddStockEnd dismisses.
 */
package com.garvetix.tougu.utils

import com.garvetix.tougu.ui.main.MainViewModel

internal class AddStockStart(private val viewModel: MainViewModel?) :
        (() -> Unit) {
    override fun invoke() {
        viewModel?.showDialog()
    }
}

/*
 * Error step of removing a stock: toasts the exception's statusDesc when a view model is set, then
 * passes the stock and the exception to the optional callback.
 */
package com.garvetix.tougu.utils

import com.garvetix.applibs.net.ApiException
import com.garvetix.appmodule.data.Stock2P5
import com.garvetix.tougu.ui.main.MainViewModel

internal class DelStockError(
        private val viewModel: MainViewModel?,
        private val error: ((Stock2P5, ApiException) -> Unit)?,
        private val stock: Stock2P5
) :
        (ApiException) -> Unit {
    override fun invoke(it: ApiException) {
        viewModel?.showToast(it.statusDesc)
        error?.invoke(stock, it)
    }
}

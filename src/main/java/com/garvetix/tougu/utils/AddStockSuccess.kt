/*
 * Success step of adding a stock: ignores the reply data, toasts 添加成功 when a view model is set,
 * then passes the stock to the optional callback.
 */
package com.garvetix.tougu.utils

import com.garvetix.appmodule.data.Stock2P5
import com.garvetix.tougu.ui.main.MainViewModel

internal class AddStockSuccess(
        private val viewModel: MainViewModel?,
        private val result: ((Stock2P5) -> Unit)?,
        private val stock: Stock2P5
) :
        ((Any?) -> Unit) {
    override fun invoke(data: Any?) {
        viewModel?.showToast("添加成功")
        result?.invoke(stock)
    }
}

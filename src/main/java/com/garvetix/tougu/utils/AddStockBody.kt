/*
 * Request step of adding a stock: given the service, it returns the insertStockData call built
 * from this stock.
 */
package com.garvetix.tougu.utils

import com.garvetix.appmodule.data.Stock2P5
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.net.service.MainModuleService
import io.reactivex.rxjava3.core.Flowable

internal class AddStockBody(private val stock: Stock2P5) :
        (MainModuleService) -> Flowable<Result<Any>> {
    override fun invoke(it: MainModuleService): Flowable<Result<Any>> {
        // The map pairs the stock's pool name (sent as from), its code and its name with a fixed
        // model tag.
        return it.insertStockData(
                hashMapOf(
                        "from" to stock.stockPoolName,
                        "stock" to stock.stock,
                        "stockName" to stock.stockName,
                        "model" to "app.vip_stock_page.add_stock_success"
                )
        )
    }
}

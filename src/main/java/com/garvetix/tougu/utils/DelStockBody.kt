/*
 * Request step of removing a stock: given the service, it returns removeStockData with only the
 * stock's code; the pool and name are not sent.
 */
package com.garvetix.tougu.utils

import com.garvetix.appmodule.data.Stock2P5
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.net.service.MainModuleService
import io.reactivex.rxjava3.core.Flowable

internal class DelStockBody(private val stock: Stock2P5) :
        (MainModuleService) -> Flowable<Result<Any>> {
    override fun invoke(it: MainModuleService): Flowable<Result<Any>> {
        return it.removeStockData(stock.stock)
    }
}

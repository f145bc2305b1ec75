/*
 * Function object that passes the map given at construction to getVipStock on each call. The map
 * is held by reference, so caller changes made before invoke are sent.
 */
package com.garvetix.tougu.ui.stockpool.shortvip

import com.garvetix.appmodule.data.Stock2P5
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.net.service.MainModuleService
import io.reactivex.rxjava3.core.Flowable

class VipStockRequest(private val param: MutableMap<String, Any>) :
    (MainModuleService) -> Flowable<Result<List<Stock2P5>>> {
    override fun invoke(it: MainModuleService): Flowable<Result<List<Stock2P5>>> {
        return it.getVipStock(param)
    }
}

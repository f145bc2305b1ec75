package com.garvetix.tougu.ui.stockpool.shortvip

import com.garvetix.appmodule.data.Stock2P5
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.net.service.MainModuleService
import io.reactivex.rxjava3.core.Flowable
import kotlin.jvm.internal.Ref

class VipStockRequest(private val param: Ref.ObjectRef<Any>) :
    (MainModuleService) -> Flowable<Result<List<Stock2P5>>> {
    override fun invoke(it: MainModuleService): Flowable<Result<List<Stock2P5>>> {
        // The ref is read only when invoked, so a later assignment to param.element is still
        // picked up. It must hold a map, or the cast throws.
        return it.getVipStock(param.element as MutableMap<String, Any>)
    }
}

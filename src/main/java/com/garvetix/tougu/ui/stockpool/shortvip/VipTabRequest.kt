/*
 * Stateless function object that requests the VipColumn result through getVipColumn, passing a
 * new, empty parameter map on each call.
 */
package com.garvetix.tougu.ui.stockpool.shortvip

import com.garvetix.appmodule.data.VipColumn
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.net.service.MainModuleService
import io.reactivex.rxjava3.core.Flowable

object VipTabRequest : (MainModuleService) -> Flowable<Result<VipColumn>> {
    override fun invoke(it: MainModuleService): Flowable<Result<VipColumn>> {
        return it.getVipColumn(mutableMapOf())
    }
}

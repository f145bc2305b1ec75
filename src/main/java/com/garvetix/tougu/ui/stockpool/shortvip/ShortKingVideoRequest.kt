/*
 * Stateless function object that calls getShortKingVideo with a new, empty parameter map on each
 * invocation and returns its Flowable.
 */
package com.garvetix.tougu.ui.stockpool.shortvip

import com.garvetix.appmodule.data.ShortKingVideo
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.net.service.MainModuleService
import io.reactivex.rxjava3.core.Flowable

object ShortKingVideoRequest : (MainModuleService) -> Flowable<Result<List<ShortKingVideo>>> {
    override fun invoke(it: MainModuleService): Flowable<Result<List<ShortKingVideo>>> {
        return it.getShortKingVideo(mutableMapOf())
    }
}

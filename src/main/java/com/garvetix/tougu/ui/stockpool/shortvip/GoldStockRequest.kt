/*
 * Function object that, given the service, builds a fresh query map holding the formatted day and
 * the type, then returns the Flowable from getGoldStock.
 */
package com.garvetix.tougu.ui.stockpool.shortvip

import com.garvetix.appmodule.data.Stock2P5
import com.garvetix.appmodule.net.data.Result
import com.garvetix.appmodule.net.service.MainModuleService
import io.reactivex.rxjava3.core.Flowable
import java.text.SimpleDateFormat
import java.util.Date

class GoldStockRequest(private val date: Date, private val type: Int) :
    (MainModuleService) -> Flowable<Result<Stock2P5>> {
    override fun invoke(it: MainModuleService): Flowable<Result<Stock2P5>> {
        val map = mutableMapOf<String, Any>()
        // A new SimpleDateFormat is made per call, so no formatter is shared between threads; it
        // formats in the device's default time zone.
        map["day"] = SimpleDateFormat("yyyy-MM-dd").format(date)
        map["type"] = type
        return it.getGoldStock(map)
    }
}

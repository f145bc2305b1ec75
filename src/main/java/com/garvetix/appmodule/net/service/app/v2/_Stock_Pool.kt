/*
 * Single parameterless GET reading VipStockPool items from the underscored stock_pool/info path,
 * which is distinct from stockPool/info.
 */
package com.garvetix.appmodule.net.service.app.v2

import com.garvetix.appmodule.data.VipStockPool
import com.garvetix.appmodule.net.data.Result

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.GET
import retrofit2.http.Headers

interface _Stock_Pool {

    @GET("app/v2/stock_pool/info")
    @Headers("url_name:info")
    fun getVipStockPool(): Flowable<Result<List<VipStockPool>>>
}

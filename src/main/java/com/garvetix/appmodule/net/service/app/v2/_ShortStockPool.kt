/*
 * Fetches Stock2P5 records from short_stock_pool/small_stock, passing every map entry as a query
 * parameter and returning a Flowable of the Result wrapper.
 */
package com.garvetix.appmodule.net.service.app.v2

import com.garvetix.appmodule.data.Stock2P5
import com.garvetix.appmodule.net.data.Result

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

/**
 * @Description:    盯盯盯返回2.5改版后的相关接口
 */
@JvmSuppressWildcards
interface _ShortStockPool {

    @GET("app/v2/short_stock_pool/small_stock")
    @Headers("url_name:info")
    fun getSmallStock(@QueryMap params: Map<String, Any>): Flowable<Result<List<Stock2P5>>>
}

/*
 * Goods authorization endpoints, all tagged url_name:info: two GET auth checks driven by a query
 * map, a parameterless stock pool auth list, and a POST carrying a caller-built request body.
 */
package com.garvetix.appmodule.net.service.app

import com.garvetix.appmodule.data.StockPoolGoodTopData
import com.garvetix.appmodule.net.data.Result

import io.reactivex.rxjava3.core.Flowable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface _Goods {

    @Headers("url_name:info")
    @GET("app/goods/auth")
    fun getAuth(@QueryMap map:Map<String, @JvmSuppressWildcards Any>?):
            Flowable<Result<Any?>>

    /**
     * Each goodsIds element becomes its own goodsIds query parameter; a null list adds none.
     */
    @Headers("url_name:info")
    @GET("app/goods/auth2")
    fun getAuth2(@QueryMap map:Map<String, @JvmSuppressWildcards Any>?,
                 @Query("goodsIds") goodsIds: List<String>?): Flowable<Result<Any?>>
    /**
     * 股票池权限
     */
    @Headers("url_name:info")
    @GET("app/goods/stockPoolAuth")
    fun getStockPoolAuth():Flowable<Result<List<StockPoolGoodTopData?>>>
    /**
     * Unlike the other three paths, this one starts with a slash, so it resolves from the host
     * root.
     */
    @Headers("url_name:info")
    @POST("/app/goods/noAuth")
    fun saveBehaviorNoAuth(@Body textBody: RequestBody?): Flowable<Result<Any?>>
}

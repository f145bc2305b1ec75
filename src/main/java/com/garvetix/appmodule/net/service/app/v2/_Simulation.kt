/*
 * Simulation calls under app/v2/simulation, four of them deprecated, leaving the stock record top
 * list and the style list as the undeprecated calls. All are GETs, and those with a map send it as
 * query parameters.
 */
package com.garvetix.appmodule.net.service.app.v2

import com.garvetix.appmodule.data.GoodData
import com.garvetix.appmodule.data.StockPoolGoodTopData
import com.garvetix.appmodule.data.StyleBean
import com.garvetix.appmodule.net.data.Result
import com.garvetix.tougu.data.StockRecordTop

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

/**
 * @Description:    操作模拟相关接口
 */
@JvmSuppressWildcards
interface _Simulation {

    @Deprecated("v2.7删除")
    @GET("app/v2/simulation/goodList")
    @Headers("url_name:info")
    fun getStockGoodList(@QueryMap params: Map<String, Any>): Flowable<Result<List<StockPoolGoodTopData>>>

    /**
     * Decodes a plain list of strings rather than a data type.
     */
    @Deprecated("v2.7删除")
    @GET("app/v2/simulation/goodDays")
    @Headers("url_name:info")
    fun getStockGoodDays(@QueryMap params: Map<String, Any>): Flowable<Result<List<String>>>

    @Deprecated("v2.7删除")
    @GET("app/v2/simulation/goodTop")
    @Headers("url_name:info")
    fun getStockGoodTop(@QueryMap params: Map<String, Any>): Flowable<Result<List<StockPoolGoodTopData>>>


    @Deprecated("v2.7删除")
    @GET("app/v2/simulation/good")
    @Headers("url_name:info")
    fun getImitateGood(): Flowable<Result<List<GoodData>>>

    @GET("app/v2/simulation/stock_record_top")
    @Headers("url_name:info")
    fun getStockRecordTop(): Flowable<Result<List<StockRecordTop>>>


    /**
     * Decodes the same StyleBean list type as getStockPoolStyle in the stock pool interface, but
     * from the simulation path.
     */
    @GET("/app/v2/simulation/styles")
    @Headers("url_name:info")
    fun getSimulationStyle(): Flowable<Result<List<StyleBean>>>

}

/*
 * Stock pool calls under app/v2/stockPool cover strategy pages and labels, top lists, per-stock
 * detail, VIP columns and stocks, gold stock, user stocks and styles. All are GETs returning a
 * Flowable of the Result wrapper, and map arguments become query parameters. Two resources,
 * columns and columnsV2P5, are each reached by two methods that differ in leading slash,
 * parameters and decoded type.
 */
package com.garvetix.appmodule.net.service.app.v2

import com.garvetix.appmodule.data.HomeVipData
import com.garvetix.appmodule.data.LastVictory
import com.garvetix.appmodule.data.MyStock
import com.garvetix.appmodule.data.PageData
import com.garvetix.appmodule.data.PoolStrategy
import com.garvetix.appmodule.data.PoolStrategyLabel
import com.garvetix.appmodule.data.Stock2P5
import com.garvetix.appmodule.data.StockData
import com.garvetix.appmodule.data.StockPool
import com.garvetix.appmodule.data.StockPoolStockDetail
import com.garvetix.appmodule.data.StockPoolTopData
import com.garvetix.appmodule.data.StyleBean
import com.garvetix.appmodule.data.VipColumn
import com.garvetix.appmodule.data.VipStock
import com.garvetix.appmodule.net.data.Result

import io.reactivex.rxjava3.core.Flowable

import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

/**
 * @Description:    盯盯盯相关接口
 */
@JvmSuppressWildcards
interface _StockPool {

    /**
     * Results are paged through PageData, and paging keys go in params.
     */
    @GET("/app/v2/stockPool/pool_strategy_page")
    @Headers("url_name:info")
    fun getStockPoolStrategyPage(@QueryMap params: Map<String, Any>): Flowable<Result<PageData<PoolStrategy>>>

    @GET("/app/v2/stockPool/pool_strategy_page_label")
    @Headers("url_name:info")
    fun getStockPoolStrategyPageLabel(@QueryMap params: Map<String, Any>): Flowable<Result<List<PoolStrategyLabel>>>

    @GET("app/v2/stockPool/top")
    @Headers("url_name:info")
    fun getStockPoolTop(@QueryMap params: Map<String, Any>): Flowable<Result<List<StockPoolTopData>>>

    //个股详情弹窗
    @GET("app/v2/stockPool/detail")
    @Headers("url_name:info")
    fun getStockPoolDetail(@QueryMap params: Map<String, Any>): Flowable<Result<StockPoolStockDetail>>

    @GET("app/v2/stockPool/vip_column")
    @Headers("url_name:info")
    fun getVipColumn(@QueryMap params: Map<String, Any>): Flowable<Result<VipColumn>>

    @GET("app/v2/stockPool/vip_stock")
    @Headers("url_name:info")
    fun getVipStock(@QueryMap params: Map<String, Any>): Flowable<Result<List<Stock2P5>>>

    /**
     * Same columns resource as getStock, but addressed from the host root with no parameters and
     * decoded as HomeVipData.
     */
    @GET("/app/v2/stockPool/columns")
    @Deprecated("推荐使用[getStock]")
    @Headers("url_name:info")
    fun getVipName(): Flowable<Result<List<HomeVipData>>>

    /**
     * Relative columns path: the query parameters come from params and the reply decodes as
     * StockData.
     */
    @GET("app/v2/stockPool/columns")
    @Headers("url_name:info")
    fun getStock(@QueryMap params: Map<String, Any>): Flowable<Result<List<StockData>>>

    /**
     * Decodes a single Stock2P5, not a list as getVipStock does.
     */
    @GET("app/v2/stockPool/gold_stock")
    @Headers("url_name:info")
    fun getGoldStock(@QueryMap params: Map<String, Any>): Flowable<Result<Stock2P5>>


    /**
     * Reads stockPool/info, not the stock_pool/info path used by getVipStockPool.
     */
    @GET("app/v2/stockPool/info")
    @Headers("url_name:info")
    fun getLiveStock(): Flowable<Result<List<VipStock>>>

    @GET("app/v2/stockPool/topV2P5")
    @Headers("url_name:info")
    fun getLastVictory(@QueryMap params: Map<String, Any>): Flowable<Result<LastVictory>>

    /**
     * Same columnsV2P5 resource as getStocksNew, but relative, with query parameters and decoded
     * as StockPool.
     */
    @GET("app/v2/stockPool/columnsV2P5")
    @Headers("url_name:info")
    fun getStockPool(@QueryMap params: Map<String, Any>): Flowable<Result<List<StockPool>>>

    @GET("app/v2/stockPool/userStock")
    @Headers("url_name:info")
    fun getMyStock(@QueryMap params: Map<String, Any>): Flowable<Result<MyStock>>

    @GET("/app/v2/stockPool/styles")
    @Headers("url_name:info")
    fun getStockPoolStyle(): Flowable<Result<List<StyleBean>>>

    /**
     * Host-root form of columnsV2P5 with no parameters, decoded as StockData like getStock.
     */
    @GET("/app/v2/stockPool/columnsV2P5")
    @Headers("url_name:info")
    fun getStocksNew(): Flowable<Result<List<StockData>>>
}

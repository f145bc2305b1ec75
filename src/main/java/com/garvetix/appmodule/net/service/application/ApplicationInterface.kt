package com.garvetix.appmodule.net.service.application

import com.garvetix.appmodule.data.Et
import com.garvetix.appmodule.data.KLine
import com.garvetix.appmodule.data.PlateVO
import com.garvetix.appmodule.data.Publicity
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap

/**
 * 首页相关接口
 */
@JvmSuppressWildcards
interface ApplicationInterface {
    /**
     * 获取公告
     * @param param Map<String, Any>(ic(string)|securityId不能为空)
     * @return Flowable<Result<Publicity>>
     */
    @Headers("url_name:mdc")
    @GET("/application/publicity")
    fun getPublicity(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<Publicity>>

    /**
     * 获取K线
     * @param param Map<String, Any>(ic(string)|securityId不能为空)
     * @return Flowable<Result<List<KLine>>>
     */
    @Headers("url_name:mdc")
    @GET("/application/kline")
    fun getKLine(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<List<KLine>>>

    /**
     * 获取排行
     * @param param Map<String, Any>ic,securityType(股票类型：all|market|cy|kc|bk)
     * @return Flowable<Result<List<Publicity>>>
     */
    @Headers("url_name:mdc")
    @GET("/application/rank")
    fun getRank(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<List<Publicity>>>

    /**
     * 获取分时图
     * @param param Map<String, Any> ic
     * @return Flowable<Result<List<Et>>>
     */
    @Headers("url_name:mdc")
    @GET("/application/et")
    fun getEt(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<List<Et>>>

    /**
     * 板块排行前N名的recCode（前N名资金净流入量最大的板块）
     * @param param Map<String, Any> ic、topNum
     * @return Flowable<Result<Map<String, List<PlateVO>>>>
     */
    @Headers("url_name:mdc")
    @GET("/application/plateRank")
    fun getPlateRank(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<Map<String,List<PlateVO>>>>

    /**
     * 板块排行列表
     * @return Flowable<Result<List<PlateVO>>>
     */
    @Headers("url_name:mdc")
    @GET("/application/plateRankList")
    fun getPlateRankList(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<List<PlateVO>>>

    /**
     * 板块内实时行情
     * @param param Map<String, Any> ic、recCode
     * @return Flowable<Result<List<Publicity>>>
     */
    @Headers("url_name:mdc")
    @GET("/application/plateStockList")
    fun getPlateStockList(@QueryMap param: Map<String, @JvmSuppressWildcards Any>): Flowable<Result<List<Publicity>>>

}

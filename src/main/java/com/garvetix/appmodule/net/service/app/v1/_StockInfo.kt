/*
 * Declares five form-encoded POSTs under app/v1/stock_info: announcements, a stock's money inflow
 * and outflow, the money trend chart, whole-market money flow, and the Hong Kong connect figures.
 * Each takes a FieldMap whose entries Retrofit writes as form fields, and a null value makes
 * Retrofit throw. Each reply decodes into its own chart-package bean, wrapped in Result and
 * emitted by a Flowable. No call depends on another, and the signatures do not fix which keys each
 * endpoint expects.
 */
package com.garvetix.appmodule.net.service.app.v1

import com.garvetix.appmodule.chart.bean.HKMoney
import com.garvetix.appmodule.chart.bean.MarketMoney
import com.garvetix.appmodule.chart.bean.MarketMoneyPicture
import com.garvetix.appmodule.chart.bean.StockAnnouncement
import com.garvetix.appmodule.chart.bean.StockMoneyData
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface _StockInfo {
    /**
     * 公司公告
     */
    @POST("app/v1/stock_info/stock_ann")
    @FormUrlEncoded
    @Headers("url_name:info")
    fun getStockAnnouncement(@FieldMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<MutableList<StockAnnouncement>>>

    /**
     * 股票资金流入 流出
     */
    @POST("app/v1/stock_info/stock_money_flow")
    @FormUrlEncoded
    @Headers("url_name:info")
    fun getStockMoney(@FieldMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<StockMoneyData>>

    /**
     * 股票资金走势图
     */
    @POST("app/v1/stock_info/market_money_chart")
    @FormUrlEncoded
    @Headers("url_name:info")
    fun getMarketMoneyPicture(@FieldMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<MarketMoneyPicture>>


    /**
     * 大市数据
     */
    @POST("app/v1/stock_info/market_money_flow")
    @FormUrlEncoded
    @Headers("url_name:info")
    fun getMarketMoney(@FieldMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<MarketMoney>>

    /**
     * 沪港通 深港通
     */
    @POST("app/v1/stock_info/hk_sz_conn")
    @FormUrlEncoded
    @Headers("url_name:info")
    fun getHKMoney(@FieldMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<HKMoney>>

}

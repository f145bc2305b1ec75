/*
 * Declares form-encoded POSTs under app/v1/stock_pool for history, pool detail and weekly
 * summaries. Several methods share one URL and differ only in how the reply is decoded. The info
 * path is read as KingHomeData, VipData or StockPoolInfo, depending on which method is called. The
 * deprecated variants still work, but Kotlin callers get a warning naming the replacement, which
 * posts to the same URL.
 */
package com.garvetix.appmodule.net.service.app.v1

import com.garvetix.appmodule.data.KingHistoryData
import com.garvetix.appmodule.data.KingHomeData
import com.garvetix.appmodule.data.StockPoolInfo
import com.garvetix.appmodule.data.VipData
import com.garvetix.appmodule.data.VipHistoryData
import com.garvetix.appmodule.data.WeeklyDataItem
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Each FieldMap entry becomes one form field. Retrofit throws if the map holds a null value, so
 * keys without a value must be left out. weekly_info needs the issue date as well as the section
 * key.
 */
interface _StockPool {

    /**
     * 历史金股
     * @param section_id 栏目id
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/stock_pool/history")
    fun getKingHistory(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<List<KingHistoryData>>>

    /**
     * 金股详情
     * @param section_id 栏目id
     */
    @Deprecated("推荐使用[getStocksPoolInfo]")
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/stock_pool/info")
    fun kingDetailDesc(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<KingHomeData>>

    /**
     * vip详情
     * @param section_id 栏目id
     */
    @Deprecated("推荐使用[getStocksPoolInfo]")
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/stock_pool/info")
    fun vipDetailDesc(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<VipData>>

    /**
     * Posts to the same history URL as getKingHistory and differs only in decoding each entry as
     * VipHistoryData.
     */
    @Deprecated("推荐使用[getKingHistory]")
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/stock_pool/history")
    fun getVipHistory(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<List<VipHistoryData>>>


    /**
     * 周结数据
     * @param section_id 栏目id
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/stock_pool/weekly")
    fun getWeekly(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<List<WeeklyDataItem>>>

    /**
     * vip and kingspool详情
     * @param section_id 栏目id
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/stock_pool/info")
    fun getStocksPoolInfo(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<StockPoolInfo>>

    /**
     * vip and kingspool 周结详情
     * section_id 栏目id
     * date 指定期数
     */
    @FormUrlEncoded
    @Headers("url_name:info")
    @POST("app/v1/stock_pool/weekly_info")
    fun getWeeklyInfo(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<WeeklyDataItem>>
}

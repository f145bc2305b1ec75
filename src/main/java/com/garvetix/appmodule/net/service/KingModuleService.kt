/*
 * Declares Retrofit endpoints, all sent with the info url_name header, for the simulation watch
 * list, stock pool details and clearance history, message feeds and weekly reports, each returning
 * a cold Flowable of Result. Some paths are bound twice with different payload types:
 * stock_pool/info decodes as KingHomeData or VipData, and stock_pool/history as KingHistoryData or
 * VipHistoryData, so the same request is parsed according to which method is called. The
 * simulation subscribe path takes form fields on POST and query parameters on DELETE.
 */
package com.garvetix.appmodule.net.service

import com.garvetix.appmodule.data.ImitateListData
import com.garvetix.appmodule.data.KingHistoryData
import com.garvetix.appmodule.data.KingHomeData
import com.garvetix.appmodule.data.KingMessageData
import com.garvetix.appmodule.data.StockData
import com.garvetix.appmodule.data.VipData
import com.garvetix.appmodule.data.VipHistoryData
import com.garvetix.appmodule.data.WeeklyDataItem
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Suppressing wildcards keeps the Map<String, Any> parameters free of "? extends" types when
 * Retrofit reads them by reflection.
 */
@JvmSuppressWildcards
interface KingModuleService {
    //获取股票观察模仿列表
    @Headers("url_name:info")
    @GET("app/v1/simulation/list")
    fun getImitateList(@QueryMap param: Map<String, Any>): Flowable<Result<List<ImitateListData>>>

    //添加模仿观察
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/simulation/subscribe")
    fun getImitateSubscribe(@FieldMap param: Map<String, Any>): Flowable<Result<Any>>

    //取消模仿观察
    @Headers("url_name:info")
    @DELETE("app/v1/simulation/subscribe")
    fun getImitateUnSubscribe(@QueryMap param: Map<String, Any>): Flowable<Result<Any>>

    //虎鲸详情 简介
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/stock_pool/info")
    fun kingDetailDesc(@FieldMap param: Map<String, Any>): Flowable<Result<KingHomeData>>

    //游资详情 简介
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/stock_pool/info")
    fun vipDetailDesc(@FieldMap param: Map<String, Any>): Flowable<Result<VipData>>

    //获取游资列表
    @Headers("url_name:info")
    @GET("app/v2/stockPool/columns")
    fun getStock(@QueryMap param: Map<String, Any>): Flowable<Result<List<StockData>>>

    //查询虎鲸清仓历史
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/stock_pool/history")
    fun getKingHistory(@FieldMap param: Map<String, Any>): Flowable<Result<List<KingHistoryData>>>

    //查询游资清仓历史
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/stock_pool/history")
    fun getVipHistory(@FieldMap param: Map<String, Any>): Flowable<Result<List<VipHistoryData>>>

    //获取大神消息列表数据
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/unravel_stock/new_stock")
    fun getKingMessage(@FieldMap param: Map<String, Any>): Flowable<Result<List<KingMessageData>>>

    //获取大神消息详情数据
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/unravel_stock/info")
    fun getKingMessageInfo(@FieldMap param: Map<String, Any>): Flowable<Result<List<KingMessageData>>>

    //获取大神未读消息
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/unravel_stock/new_count")
    fun getKingUnReadMessage(@FieldMap param: Map<String, Any>): Flowable<Result<Int>>

    /**
     * Returns the weekly list, while getWeeklyInfo below returns a single WeeklyDataItem from a
     * sibling path; both post their map as form fields.
     */
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/stock_pool/weekly")
    fun getWeekly(@FieldMap param: Map<String, Any>): Flowable<Result<List<WeeklyDataItem>>>

    /**
     * Decodes one WeeklyDataItem, the same type as the list elements from getWeekly, so both
     * screens can share one model.
     */
    @Headers("url_name:info")
    @FormUrlEncoded
    @POST("app/v1/stock_pool/weekly_info")
    fun getWeeklyInfo(@FieldMap param: Map<String, Any>): Flowable<Result<WeeklyDataItem>>
}

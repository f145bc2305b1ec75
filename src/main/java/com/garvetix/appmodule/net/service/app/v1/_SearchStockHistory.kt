/*
 * Declares the stock-search history calls. Three parameterless POSTs fetch the user's own list,
 * fetch the hot list and clear the history, and Retrofit sends each with an empty body. batchSave
 * is the only form-encoded one: its FieldMap fields make up the upload, and its reply is a
 * Boolean.
 */
package com.garvetix.appmodule.net.service.app.v1

import com.garvetix.appmodule.data.HotStockData
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface _SearchStockHistory {

    /**我的历史搜索*/
    @POST("app/v1/search_stock_history/mine")
    @Headers("url_name:info")
    fun getMyData(): Flowable<Result<MutableList<HotStockData>>>

    /**获取热门搜索*/
    @POST("app/v1/search_stock_history/hot")
    @Headers("url_name:info")
    fun getHotListData(): Flowable<Result<MutableList<HotStockData>>>

    /**提交数据*/
    @POST("app/v1/search_stock_history/batch_save")
    @Headers("url_name:info")
    @FormUrlEncoded
    fun batchSave(@FieldMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<Boolean>>

    /**清空数据*/
    @POST("app/v1/search_stock_history/clean")
    @Headers("url_name:info")
    fun clearListData(): Flowable<Result<String>>


}

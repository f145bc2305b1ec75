/*
 * Declares the advisory watchlist calls under app/v1/user_stock. They cover a parameterless list
 * fetch, form-encoded sort and behaviour posts, and a removal whose stock string goes into the URL
 * path. Only the list reply is typed.
 */
package com.garvetix.appmodule.net.service.app.v1

import com.garvetix.appmodule.data.FollowItem
import com.garvetix.appmodule.net.data.Result
import io.reactivex.rxjava3.core.Flowable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * In removeStockData, Retrofit percent-encodes the path value by default, so a slash inside stocks
 * is sent as %2F and does not split the path.
 */
interface _UserStock {
    /**获取投顾自选股列表*/
    @POST("app/v1/user_stock/list")
    @Headers("url_name:info")
    fun getStockListData(): Flowable<Result<MutableList<FollowItem>>>

    /**提交数据*/
    @POST("app/v1/user_stock/sort")
    @Headers("url_name:info")
    @FormUrlEncoded
    fun stockSortData(@FieldMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<Any>>

    /**删除投顾自选股数据*/
    @POST("app/v1/user_stock/remove/{stocks}")
    @Headers("url_name:info")
    fun removeStockData(@Path("stocks") stocks: String): Flowable<Result<Any>>

    /**投顾自选股行为数据录入*/
    @POST("app/v1/user_stock/insert_behavior")
    @Headers("url_name:info")
    @FormUrlEncoded
    fun insertStockData(@FieldMap param: Map<String, @JvmSuppressWildcards Any?>): Flowable<Result<Any>>

}
